package app.socialmedia.socialmediapostmaker.main;

import app.socialmedia.socialmediapostmaker.adapter.ResourceAdapter;

final class CoverMakerActivity$15 implements ResourceAdapter.OnItemSelectedListener {
   final CoverMakerActivity owner;

   CoverMakerActivity$15(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onItemSelected(final int position) {
      // Sticker names use the raw position, so position 3 gives "btxt3".
      owner.addSticker(new StringBuilder("btxt").append(position).toString());
   }
}
