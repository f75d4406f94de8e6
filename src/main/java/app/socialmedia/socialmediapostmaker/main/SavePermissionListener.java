/*
 * Handles the outcome of the multi-permission request made before saving. When every permission is
 * granted, it shows a blocking progress dialog, starts SaveImageTask on a new thread with that
 * dialog, and hooks SaveDismissListener to the dialog's dismissal. A permanently denied permission
 * sends the user to the activity's settings dialog instead.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.app.ProgressDialog;

import app.socialmedia.socialmediapostmaker.R;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

final class SavePermissionListener implements MultiplePermissionsListener {
   final CoverMakerActivity activity;

   SavePermissionListener(final CoverMakerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
      // The request continues without showing any explanation first.
      token.continuePermissionRequest();
   }

   @Override
   public final void onPermissionsChecked(final MultiplePermissionsReport report) {
      if (report.areAllPermissionsGranted()) {
         // The dialog cannot be cancelled, so only the worker's dismiss ends it.
         final ProgressDialog dialog = new ProgressDialog(activity);
         dialog.setMessage(activity.getResources().getString(R.string.plzwait));
         dialog.setCancelable(false);
         dialog.show();
         // One new worker thread per granted request, given the activity and the dialog it is
         // expected to end.
         new Thread(new SaveImageTask(activity, dialog)).start();
         // This listener runs the follow-up after saving. It must be attached before the worker
         // calls dismiss.
         dialog.setOnDismissListener(new SaveDismissListener(activity));
      }
      // Checked separately. A plain, non-permanent denial does nothing here.
      if (report.isAnyPermissionPermanentlyDenied()) {
         // A granted request has no permanently denied permission, so at most one of the two
         // branches acts in a call.
         activity.showSettingsDialog();
      }
   }
}
