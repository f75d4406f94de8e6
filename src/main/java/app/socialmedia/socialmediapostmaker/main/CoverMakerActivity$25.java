package app.socialmedia.socialmediapostmaker.main;

final class CoverMakerActivity$25 implements yuku.ambilwarna.a_2.a_3 {
   final CoverMakerActivity owner;

   CoverMakerActivity$25(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void a(int rgb) {
      // Hands the picked colour to the second colour handler.
      owner.onSecondColorPicked(rgb);
   }
}
