/*
 * Shows a short generic toast when Dexter reports an error with the camera permission request; the
 * error is not inspected and nothing is retried.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

final class CameraPermissionErrorListener implements PermissionRequestErrorListener {
   final CoverMakerActivity owner;

   CameraPermissionErrorListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onError(final DexterError error) {
      Toast.makeText(owner.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
   }
}
