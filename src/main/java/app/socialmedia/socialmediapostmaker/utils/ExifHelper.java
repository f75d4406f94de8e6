/*
 * Maps a file's EXIF orientation tag to a clockwise turn in degrees for callers that rotate the
 * decoded bitmap.
 */
package app.socialmedia.socialmediapostmaker.utils;

import android.media.ExifInterface;

/**
 * Reads a photo's EXIF orientation.
 */
public final class ExifHelper {

    /**
     * Returns the degrees (0, 90, 180 or 270) to turn the photo by, 0 when it can't be read.
     */
    public static int getRotation(String path) {
        try {
            // A file without the tag reads as ORIENTATION_NORMAL and so yields 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored, transposed and undefined orientations also land here, so a flip is
                // never reported.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure to open or parse the file, such as a missing path, gives 0 instead of an
            // exception.
            return 0;
        }
    }
}
