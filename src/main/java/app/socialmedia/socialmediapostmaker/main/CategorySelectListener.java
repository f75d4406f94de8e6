/*
 * Raw ImageLoadCallback for the editor's two category strips. It records the tapped index and
 * shows that category in whichever strip the activity's currentTarget names.
 */
package app.socialmedia.socialmediapostmaker.main;

import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;

final class CategorySelectListener implements ImageLoadCallback {
   final CoverMakerActivity owner;

   CategorySelectListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onItemSelected(Object index, Object name, Object extra) {
      // The index must be a non-null Integer, or unboxing throws. It is stored before use, so
      // applySelection and later reads agree.
      owner.selectedIndex = (Integer) index;
      owner.applySelection(owner.currentTarget, owner.selectedIndex);
   }
}
