/*
 * Turns a pick in the text-art list into a new sticker on the poster. Only the position argument
 * is used; the name and extra arguments are ignored.
 */
package app.socialmedia.socialmediapostmaker.main;

import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;

final class TextArtSelectListener implements ImageLoadCallback {
   final CoverMakerActivity owner;

   TextArtSelectListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onItemSelected(final Object position, final Object name, final Object extra) {
      // Sticker names use the raw position, so position 3 gives "btxt3".
      owner.addSticker("btxt" + position);
   }
}
