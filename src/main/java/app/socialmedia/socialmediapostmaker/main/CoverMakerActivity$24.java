package app.socialmedia.socialmediapostmaker.main;

final class CoverMakerActivity$24 implements yuku.ambilwarna.a_2.a_3 {
   final CoverMakerActivity owner;

   CoverMakerActivity$24(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void a(int rgb) {
      // Hands the picked colour to the first colour handler.
      owner.onFirstColorPicked(rgb);
   }
}
