package app.socialmedia.socialmediapostmaker.main;

final class CoverMakerActivity$29 implements Runnable {
   final CoverMakerActivity owner;

   CoverMakerActivity$29(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void run() {
      // Reads selectedItem when it runs, not when it is created.
      owner.textScrollView(owner.selectedItem);
   }
}
