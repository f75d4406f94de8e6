/*
 * Shows the overlay picked from a list: the position becomes a drawable name, the activity's
 * overlay container and image are made visible, and that drawable is decoded into the image. A
 * plain decode is tried first. On OutOfMemoryError the bitmap's bounds are read and it is decoded
 * again with a sample size from BitmapUtils.computeSampleSize. The chosen name stays in
 * activity.overlayName for later saving.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.graphics.BitmapFactory;
import android.view.View;

import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.utility.BitmapUtils;

final class OverlaySelectListener implements ImageLoadCallback {
   final CoverMakerActivity activity;

   OverlaySelectListener(final CoverMakerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemSelected(final Object position, final Object name, final Object extra) {
      // Overlay names are 1-based: position 0 gives "o1".
      activity.overlayName = "o" + ((Integer) position + 1);
      // getIdentifier returns 0 when no drawable has that name.
      int identifier = activity.getResources().getIdentifier(activity.overlayName, "drawable", activity.getPackageName());
      // The container and the image are shown before decoding, so they are visible even if the
      // decode fails.
      activity.overlayContainer.setVisibility(View.VISIBLE);
      activity.overlayImage.setVisibility(View.VISIBLE);

      try {
         activity.overlayImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), identifier));
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
         // retry with a downsampled decode sized to the layout's smaller side
         final BitmapFactory.Options bounds = new BitmapFactory.Options();
         // A bounds-only decode fills outWidth and outHeight without allocating pixels.
         bounds.inJustDecodeBounds = true;
         BitmapFactory.decodeResource(activity.getResources(), identifier, bounds);
         final BitmapFactory.Options options = new BitmapFactory.Options();
         // The target size is the layout's smaller side. For example, 1080x1920 gives 1080.
         int min = activity.mainLayout.getWidth();
         if (min >= activity.mainLayout.getHeight()) {
            min = activity.mainLayout.getHeight();
         }
         options.inSampleSize = BitmapUtils.computeSampleSize(bounds.outWidth, bounds.outHeight, min);
         // The second decode is given options, not bounds, so only inSampleSize applies to it.
         bounds.inJustDecodeBounds = false;
         activity.overlayImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), identifier, options));
      }
   }
}
