/*
 * run writes the file and records the outcome in savedPath, saveSucceeded and imageSaved. It then
 * asks the media scanner to index the file and finally dismisses the progress dialog, whose
 * dismiss listener acts on those fields. activity.outputBitmap must be set before run starts.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import app.socialmedia.socialmediapostmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes outputBitmap to external storage on a worker thread. It reports the result through
 * saveSucceeded, which the dismiss listener reads.
 */
final class SaveImageTask implements Runnable {
   final CoverMakerActivity activity;
   final boolean png;
   /**
    * Dismissed on both the write path and the directory-failure path.
    */
   final ProgressDialog dialog;

   SaveImageTask(final CoverMakerActivity activity, final ProgressDialog progressDialog) {
      this.activity = activity;
      // Always true, so the file name always ends in ".png", which matches the PNG compression
      // below.
      png = true;
      dialog = progressDialog;
   }

   @Override
   public final void run() {
      try {
         // Target directory: external storage, then
         // Android/data/<package>/.PosterMaker/Resource/Covermaker Design.
         File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName() + "/.PosterMaker/Resource", "/Covermaker Design");
         // The directory is created only when it does not already exist.
         if (file.exists() || file.mkdirs()) {
            // Names take the form "Photo_<millis>.png".
            String s = "Photo_" + System.currentTimeMillis();
            String fileName;
            if (png) {
               fileName = s + ".png";
            } else {
               fileName = s + ".jpg";
            }

            // savedPath is set before the write, so it names the file even if writing fails.
            activity.savedPath = file.getPath() + File.separator + fileName;
            File imageFile = new File(activity.savedPath);
            FileOutputStream stream = null;

            try {
               // createNewFile is skipped for an existing file; the FileOutputStream truncates it
               // anyway.
               if (!imageFile.exists()) {
                  imageFile.createNewFile();
               }

               stream = new FileOutputStream(imageFile);
               // The copy keeps the source size and config. It is drawn over white, so transparent
               // pixels come out white.
               Bitmap bitmap = Bitmap.createBitmap(activity.outputBitmap.getWidth(), activity.outputBitmap.getHeight(), activity.outputBitmap.getConfig());
               Canvas canvas = new Canvas(bitmap);
               // white background under the rendered image
               canvas.drawColor(Color.WHITE);
               canvas.drawBitmap(activity.outputBitmap, 0.0f, 0.0f, null);
               // Records the compress result. The dismiss listener uses it to choose between
               // sharing and an error alert.
               activity.saveSucceeded = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
               // Only the copy is recycled; the activity's outputBitmap is left intact.
               bitmap.recycle();
               stream.flush();
               stream.close();
               // After this, an exception from scanning or getUriForFile keeps the file and
               // saveSucceeded, since the catch acts only while stream is non-null.
               stream = null;
               // This is set once the stream is closed, whatever compress returned.
               CoverMakerActivity.imageSaved = true;
               // The callback only logs the scanned path and content URI.
               MediaScannerConnection.scanFile(activity, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                  @Override
                  public final void onScanCompleted(final String path, final Uri uri) {
                     Log.i("ExternalStorage", "Scanned " + path + ":");
                     Log.i("ExternalStorage", "-> uri=" + uri);
                  }
               });
               // getUriForFile needs a FileProvider declared with authority <package>.provider
               // that covers this path, or it throws IllegalArgumentException.
               activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", imageFile)));
            } catch (Exception e) {
               e.printStackTrace();
               // A write that did not finish leaves no partial file and does not count as saved.
               if (stream != null) {
                  activity.saveSucceeded = false;
                  try {
                     stream.close();
                  } catch (IOException ignored) {
                  }
                  imageFile.delete();
               }
            }

            // Keeps the progress dialog on screen for at least one second.
            Thread.sleep(1000L);
            // Dismissing after the save fields are set lets the dismiss listener read a final
            // result.
            dialog.dismiss();
         } else {
            // saveSucceeded is not written on this path, so the listener sees whatever value it
            // already held.
            Log.d("", "Can't create directory to save image.");
            // A toast needs the main thread; the dismiss lets the listener report the failure.
            activity.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
               }
            });
            dialog.dismiss();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
