package app.socialmedia.socialmediapostmaker.main;

import android.app.Dialog;
import android.view.View;

import com.karumi.dexter.Dexter;

final class CoverMakerActivity$49 implements View.OnClickListener {
   final CoverMakerActivity owner;
   final Dialog dialog;

   CoverMakerActivity$49(final CoverMakerActivity activity, final Dialog pickerDialog) {
      owner = activity;
      dialog = pickerDialog;
   }

   @Override
   public final void onClick(final View view) {
      CoverMakerActivity activity = owner;
      // Requests camera and storage together. Results go to $51, errors go to $50, and callbacks
      // arrive on this thread.
      Dexter.withActivity(activity).withPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new CoverMakerActivity$51(activity)).withErrorListener(new CoverMakerActivity$50(activity)).onSameThread().check();
      // The dialog closes right after the request starts, not after the result.
      dialog.dismiss();
   }
}
