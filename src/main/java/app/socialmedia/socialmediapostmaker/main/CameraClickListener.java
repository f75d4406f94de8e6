package app.socialmedia.socialmediapostmaker.main;

import android.app.Dialog;
import android.view.View;

import com.karumi.dexter.Dexter;

final class CameraClickListener implements View.OnClickListener {
   final CoverMakerActivity owner;
   final Dialog dialog;

   CameraClickListener(final CoverMakerActivity activity, final Dialog pickerDialog) {
      owner = activity;
      dialog = pickerDialog;
   }

   @Override
   public final void onClick(final View view) {
      CoverMakerActivity activity = owner;
      // Requests camera and storage together. Results go to CameraPermissionListener, errors to
      // CameraPermissionErrorListener, and callbacks arrive on this thread.
      Dexter.withActivity(activity).withPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new CameraPermissionListener(activity)).withErrorListener(new CameraPermissionErrorListener(activity)).onSameThread().check();
      // The dialog closes right after the request starts, not after the result.
      dialog.dismiss();
   }
}
