package app.socialmedia.socialmediapostmaker.main;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;

final class CameraPermissionListener implements MultiplePermissionsListener {
   final CoverMakerActivity owner;

   CameraPermissionListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
      token.continuePermissionRequest();
   }

   @Override
   public final void onPermissionsChecked(final MultiplePermissionsReport report) {
      if (report.areAllPermissionsGranted()) {
         CoverMakerActivity activity = owner;
         // Starts the camera only when both permissions are granted.
         Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
         // A fixed file at the storage root, so each capture overwrites the previous one.
         activity.cameraFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
         // "output" is the MediaStore.EXTRA_OUTPUT key. The authority is the package name plus
         // ".provider".
         captureIntent.putExtra("output", FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", activity.cameraFile));
         // Request code 905 must match the one checked when the result returns.
         activity.startActivityForResult(captureIntent, 905);
      }

      // Checked separately. Only a permanent denial leads to settings.
      if (report.isAnyPermissionPermanentlyDenied()) {
         owner.showSettingsDialog();
      }
   }
}
