/*
 * Receives the colour picker's result for the text shadow. OK forwards the chosen RGB int to the
 * activity's onShadowColorPicked, and cancel changes nothing.
 */
package app.socialmedia.socialmediapostmaker.main;

import yuku.ambilwarna.AmbilWarnaDialog;

final class ShadowColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
   final CoverMakerActivity owner;

   ShadowColorListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onCancel(AmbilWarnaDialog dialog) {
   }

   @Override
   public final void onOk(AmbilWarnaDialog dialog, int rgb) {
      owner.onShadowColorPicked(rgb);
   }
}
