/*
 * Asks the editor activity to show text options for the item it has selected at the moment this
 * runs.
 */
package app.socialmedia.socialmediapostmaker.main;

final class TextOptionsRunnable implements Runnable {
   final CoverMakerActivity owner;

   TextOptionsRunnable(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void run() {
      // Reads selectedItem when it runs, not when it is created.
      owner.textScrollView(owner.selectedItem);
   }
}
