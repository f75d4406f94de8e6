package app.socialmedia.socialmediapostmaker.main;

import yuku.ambilwarna.AmbilWarnaDialog;

final class CoverMakerActivity$26 implements AmbilWarnaDialog.OnAmbilWarnaListener {
   final CoverMakerActivity owner;

   CoverMakerActivity$26(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onCancel(AmbilWarnaDialog dialog) {
   }

   @Override
   public final void onOk(AmbilWarnaDialog dialog, int rgb) {
      // Hands the picked colour to the third colour handler.
      owner.onThirdColorPicked(rgb);
   }
}
