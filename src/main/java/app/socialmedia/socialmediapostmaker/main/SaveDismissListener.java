/*
 * Runs when the dialog it is attached to is dismissed, and acts on the result SaveImageTask left
 * in owner.saveSucceeded. On success it snapshots mainLayout and stores the background and a
 * one-third-size thumbnail through PosterAssets. It then inserts a TEMPLATES row from the
 * activity's current settings, saves the components under the returned id, and opens
 * ShareImageActivity with owner.savedPath. On failure it only shows a memory-error dialog.
 * SaveImageTask must have set saveSucceeded and savedPath before the dismiss.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.database.DatabaseHandler;
import app.socialmedia.socialmediapostmaker.database.TemplateInfo;
import app.socialmedia.socialmediapostmaker.utility.BitmapUtils;

final class SaveDismissListener implements DialogInterface.OnDismissListener {
   final CoverMakerActivity owner;

   SaveDismissListener(final CoverMakerActivity activity) {
      owner = activity;
   }

   @Override
   public final void onDismiss(final DialogInterface dialogInterface) {
      // Runs only after a successful save. Otherwise a memory-error alert is shown.
      if (owner.saveSucceeded) {
         // Captures the laid-out poster as a bitmap. The cache is turned off again right after
         // copying.
         owner.mainLayout.setDrawingCacheEnabled(true);
         // A copy is needed because disabling the drawing cache destroys the cached bitmap.
         Bitmap layoutBitmap = Bitmap.createBitmap(owner.mainLayout.getDrawingCache());
         owner.mainLayout.setDrawingCacheEnabled(false);
         // Declared outside the try so each catch clause can close the handler if it was obtained.
         DatabaseHandler dbHandler = null;

         try {
            if (owner.ratio.equals("")) {
               owner.templatePath = PosterAssets.saveRawImage(CoverMakerActivity.templateBackground);
            }

            owner.templatePath = PosterAssets.saveRawImage(CoverMakerActivity.templateBackground);
            // The thumbnail is one third of the canvas size. For example, 1080x1920 gives 360x640.
            String thumbPath = PosterAssets.saveThumbnail(owner, BitmapUtils.scaleToFit(layoutBitmap, (int) owner.canvasWidth / 3, (int) owner.canvasHeight / 3));
            // A row is inserted only when a thumbnail path exists. Otherwise nothing is written to
            // the database.
            if (thumbPath != null) {
               // The TemplateInfo object only gathers values for the put calls below.
               TemplateInfo template = new TemplateInfo();
               template.thumbUri = thumbPath;
               template.frameName = owner.frameName;
               template.ratio = owner.ratio;
               template.profileType = owner.profileType;
               // The seek value is stored as text.
               template.seekValue = String.valueOf(owner.seekValue);
               // Marks the template as created by the user.
               template.type = "USER";
               template.tempPath = owner.templatePath;
               template.tempColor = owner.tempColor;
               template.overlayName = owner.overlayName;
               // Opacity and blur come from the seek bars' current progress, not from stored
               // fields.
               template.overlayOpacity = owner.overlayOpacitySeek.getProgress();
               template.overlayBlur = owner.overlayBlurSeek.getProgress();
               dbHandler = DatabaseHandler.getInstance(owner.getApplicationContext());
               SQLiteDatabase db = dbHandler.getWritableDatabase();
               // Each TemplateInfo field is copied into ContentValues under its TEMPLATES column
               // name, so a new setting needs both a field and a put.
               ContentValues values = new ContentValues();
               values.put("THUMB_URI", template.thumbUri);
               values.put("FRAME_NAME", template.frameName);
               values.put("RATIO", template.ratio);
               values.put("PROFILE_TYPE", template.profileType);
               values.put("SEEK_VALUE", template.seekValue);
               values.put("TYPE", template.type);
               values.put("TEMP_PATH", template.tempPath);
               values.put("TEMP_COLOR", template.tempColor);
               values.put("OVERLAY_NAME", template.overlayName);
               values.put("OVERLAY_OPACITY", template.overlayOpacity);
               values.put("OVERLAY_BLUR", template.overlayBlur);
               // SQLite insert returns -1 on failure, and that id is still passed on below.
               long templateId = db.insert("TEMPLATES", null, values);
               // The database is closed before saveTemplateComponents, which is given the handler
               // rather than this db.
               db.close();
               // Component rows are keyed to the new template id, so they must be saved after the
               // insert.
               CoverMakerActivity.saveTemplateComponents(templateId, dbHandler);
               // This static flag is set only when the insert and the component save finished
               // without throwing.
               CoverMakerActivity.templateSaved = true;
            }
            // The handler is closed on every path: success, Exception and any other Throwable.
            if (dbHandler != null) {
                dbHandler.close();
            }
         } catch (Exception ex) {
            Log.i("testing", "Exception " + ex.getMessage());
            ex.printStackTrace();
            if (dbHandler != null) {
                dbHandler.close();
            }
         } catch (Throwable throwable) {
            if (dbHandler != null) {
                dbHandler.close();
            }
         }

         // Editing mode ends once a save has been attempted.
         if (owner.isEditing) {
            owner.isEditing = false;
         }

         // The share screen opens even if the template save failed. It gets the saved image path.
         Intent intent = new Intent(owner, ShareImageActivity.class);
         // savedPath is the file path written by SaveImageTask.
         intent.putExtra("uri", owner.savedPath);
         intent.putExtra("way", "Poster");
         owner.startActivity(intent);
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(owner, android.R.style.Theme_DeviceDefault_Dialog);
         builder.setMessage(PosterAssets.getResourceText(owner, R.string.memoryerror));
         builder.setPositiveButton(PosterAssets.getResourceText(owner, R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
               // The button only closes the alert; no retry is offered.
               dialog.dismiss();
            }
         }).create().show();
      }
   }
}
