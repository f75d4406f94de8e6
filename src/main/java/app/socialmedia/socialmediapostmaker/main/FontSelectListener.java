/*
 * Applies a picked style name to the selected item in the activity's static editor layout.
 * onItemSelected casts its first two arguments to an Integer position and a String name and stores
 * the name on the activity. It then restyles every bordered EditableItemView child and moves the
 * style adapter's highlight; the third argument is unused.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.view.View;

import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.view.EditableItemView;

final class FontSelectListener implements ImageLoadCallback {
   final CoverMakerActivity owner;

   FontSelectListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onItemSelected(Object index, Object name, Object extra) {
      // A position that is not an Integer throws ClassCastException here, before any state
      // changes.
      Integer position = (Integer) index;
      String styleName = (String) name;
      owner.selectedStyle = styleName;
      int childCount = CoverMakerActivity.editorLayout.getChildCount();

      // Only EditableItemView children are styled. Other child views are skipped.
      for(int i = 0; i < childCount; ++i) {
         View v = CoverMakerActivity.editorLayout.getChildAt(i);
         if (v instanceof EditableItemView) {

            EditableItemView item = (EditableItemView) v;
            // only the currently selected (bordered) item takes the new style
            if (item.getBorderVisibility()) {
               item.applyStyle(styleName, "");
            }
         }
      }

      // The adapter highlight moves only after the items are restyled.
      owner.styleAdapter.setSelectedPosition(position);
   }
}
