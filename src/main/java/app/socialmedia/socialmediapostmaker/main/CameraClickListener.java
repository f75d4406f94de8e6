/*
 * Handler for the camera button in the photo dialog. It starts a Dexter request for camera and
 * external-storage write permission, then closes the dialog. What follows the request is decided
 * in CameraPermissionListener.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import com.karumi.dexter.Dexter;

final class CameraClickListener implements View.OnClickListener {
   final CoverMakerActivity activity;
   final Dialog dialog;

   CameraClickListener(final CoverMakerActivity activity, final Dialog pickerDialog) {
      this.activity = activity;
      // Kept only so the click can close the dialog that holds the button.
      dialog = pickerDialog;
   }

   @Override
   public final void onClick(final View view) {
      // Requests camera and storage together. Results go to CameraPermissionListener, errors to
      // CameraPermissionErrorListener, and callbacks arrive on this thread.
      Dexter.withActivity(activity).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new CameraPermissionListener(activity)).withErrorListener(new CameraPermissionErrorListener(activity)).onSameThread().check();
      // The dialog closes right after the request starts, not after the result.
      dialog.dismiss();
   }
}
