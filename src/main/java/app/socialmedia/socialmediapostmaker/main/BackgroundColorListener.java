/*
 * Colour-picker callback for the editor's background colour button. On OK it builds a solid bitmap
 * of the picked colour, crops it to the poster's current size and applies it as the background. It
 * then records in the editor's fields that the background is a colour. Cancel does nothing.
 */
package app.socialmedia.socialmediapostmaker.main;

import yuku.ambilwarna.AmbilWarnaDialog;

import android.graphics.Bitmap;
import android.view.View;

import app.socialmedia.socialmediapostmaker.utility.BitmapUtils;

final class BackgroundColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
   final CoverMakerActivity activity;

   BackgroundColorListener(final CoverMakerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(AmbilWarnaDialog dialog) {
   }

   @Override
   public final void onOk(AmbilWarnaDialog dialog, int rgb) {
      if (activity.bottomPanel.getVisibility() == View.VISIBLE) {
         // Hides the bottom panel with an animation if it is visible.
         activity.bottomPanel.startAnimation(activity.hideAnimation);
         activity.bottomPanel.setVisibility(View.GONE);
      }

      // solid-colour background filled with the picked colour
      Bitmap bitmapBackground = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
      // Fills every pixel of the fixed 720x1280 bitmap with the picked colour.
      bitmapBackground.eraseColor(rgb);

      try {
         // The size is read from the background view at pick time rather than from sizePoster's
         // results; any exception from here on is only printed, and the previous background stays
         // on screen.
         activity.canvasWidth = CoverMakerActivity.backgroundView.getWidth();
         activity.canvasHeight = CoverMakerActivity.backgroundView.getHeight();
         // The target size is passed as height then width, taken from the current background view.
         PosterAssets.cachedBitmap = BitmapUtils.centerCrop(bitmapBackground, (int) activity.canvasHeight, (int) activity.canvasWidth);
         activity.isImageBackground = false;
         // Marks this as a colour background, not an image, and clears any stored template colour.
         activity.backgroundType = "1";
         activity.profileType = "Temp_Path";
         activity.tempColor = "";
         // The cropped bitmap also stays in PosterAssets.cachedBitmap, the same slot the editor's
         // frame receiver reads.
         activity.applyBackground(PosterAssets.cachedBitmap, "nonCreated");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
