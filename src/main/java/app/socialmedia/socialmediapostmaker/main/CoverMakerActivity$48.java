package app.socialmedia.socialmediapostmaker.main;

import android.app.Dialog;
import android.view.View;

final class CoverMakerActivity$48 implements View.OnClickListener {
   final CoverMakerActivity owner;
   final Dialog dialog;

   CoverMakerActivity$48(final CoverMakerActivity activity, final Dialog pickerDialog) {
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
