/*
 * Click handler for a picker dialog's gallery option: it asks the owning activity to open the
 * gallery and then dismisses the dialog given to its constructor.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.app.Dialog;
import android.view.View;

final class GalleryClickListener implements View.OnClickListener {
   final CoverMakerActivity owner;
   final Dialog dialog;

   GalleryClickListener(final CoverMakerActivity activity, final Dialog pickerDialog) {
      owner = activity;
      dialog = pickerDialog;
   }

   @Override
   public final void onClick(final View view) {
      // The gallery opens first, then the picker dialog closes.
      owner.openGallery();
      dialog.dismiss();
   }
}
