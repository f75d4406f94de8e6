/*
 * Receives the colour picker's result for image tint. OK forwards the RGB int to
 * onTintColorPicked, and cancel keeps the old tint.
 */
package app.socialmedia.socialmediapostmaker.main;

import yuku.ambilwarna.AmbilWarnaDialog;

final class TintColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
   final CoverMakerActivity owner;

   TintColorListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onCancel(AmbilWarnaDialog dialog) {
   }

   @Override
   public final void onOk(AmbilWarnaDialog dialog, int rgb) {
      owner.onTintColorPicked(rgb);
   }
}
