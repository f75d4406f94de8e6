/*
 * Asks the editor activity to show sticker options for the item it has selected at the moment this
 * runs.
 */
package app.socialmedia.socialmediapostmaker.main;

final class StickerOptionsRunnable implements Runnable {
   final CoverMakerActivity owner;

   StickerOptionsRunnable(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void run() {
      // Reads selectedItem when it runs, not when it is created.
      owner.stickerScrollView(owner.selectedItem);
   }
}
