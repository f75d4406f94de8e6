/*
 * Builds the hidden .PosterMaker folder under Android/data/ and the package name on primary
 * external storage. It makes sure the folder exists before returning it.
 */
package app.socialmedia.socialmediapostmaker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, beside the saved designs.
 */
public final class StorageHelper {

    /**
     * Creates the folder when it is missing.
     */
    public static File getStorageDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + context.getPackageName() + "/.PosterMaker");
        // mkdirs returns false when the folder already exists; its result is not checked, and the
        // path is returned either way.
        dir.mkdirs();
        return dir;
    }
}
