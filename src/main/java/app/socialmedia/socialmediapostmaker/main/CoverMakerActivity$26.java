package app.socialmedia.socialmediapostmaker.main;

final class CoverMakerActivity$26 implements yuku.ambilwarna.a_2.a_3 {
   final CoverMakerActivity owner;

   CoverMakerActivity$26(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void a(int rgb) {
      // Hands the picked colour to the third colour handler.
      owner.onThirdColorPicked(rgb);
   }
}
