/*
 * Result handler for the camera permission request. When every permission is granted, it points
 * the activity's cameraFile at a capture file and exposes it through a FileProvider content URI.
 * It then starts the camera for CAMERA_REQUEST. A permanent denial opens the settings dialog
 * instead.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;

final class CameraPermissionListener implements MultiplePermissionsListener {
   final CoverMakerActivity activity;

   CameraPermissionListener(final CoverMakerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
      // Continuing without showing any rationale lets the system permission dialog appear straight
      // away.
      token.continuePermissionRequest();
   }

   @Override
   public final void onPermissionsChecked(final MultiplePermissionsReport report) {
      if (report.areAllPermissionsGranted()) {
         // Starts the camera only when both permissions are granted.
         Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // A fixed file at the storage root, so each capture overwrites the previous one.
         activity.cameraFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
         // The authority is the package name plus ".provider".
         captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", activity.cameraFile));
         // cameraFile must already be set here, because onActivityResult decodes it when
         // CAMERA_REQUEST returns.
         activity.startActivityForResult(captureIntent, CoverMakerActivity.CAMERA_REQUEST);
      }

      // Checked separately. Only a permanent denial leads to settings.
      if (report.isAnyPermissionPermanentlyDenied()) {
         // A refusal that is not permanent does nothing, so the user can press the camera button
         // again to be asked again.
         activity.showSettingsDialog();
      }
   }
}
