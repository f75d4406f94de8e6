/*
 * Robolectric tests that write real JPEG files into a temporary folder and check the size of
 * BitmapUtils.loadScaledBitmap's result after EXIF rotation and downscaling, plus ExifHelper's
 * fallback for a file that does not exist.
 */
package app.socialmedia.socialmediapostmaker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import app.socialmedia.socialmediapostmaker.utility.BitmapUtils;
import app.socialmedia.socialmediapostmaker.utils.ExifHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loading a photo scaled down and turned upright by its EXIF orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    /**
     * A new folder for each test, deleted by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exifOrientationSixTurnsPhoto() throws Exception {
        File photo = jpeg(40, 20);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The assertions expect width and height to swap, so this tag value must mean a quarter
        // turn of the 40x20 picture.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // A maximum of 1024 exceeds both sides, so no scaling happens and only the rotation
        // changes the shape.
        Bitmap loaded = BitmapUtils.loadScaledBitmap(Uri.fromFile(photo), RuntimeEnvironment.getApplication(), 1024);
        assertEquals(20, loaded.getWidth());
        assertEquals(40, loaded.getHeight());
    }

    @Test
    public void largePhotoShrinksToMax() throws Exception {
        // Sampling alone gives 150x75; the matrix takes it the rest of the way.
        Bitmap loaded = BitmapUtils.loadScaledBitmap(Uri.fromFile(jpeg(300, 150)), RuntimeEnvironment.getApplication(), 100);
        // With a maximum of 100, the 300x150 picture ends at 100x50, keeping its 2:1 ratio.
        assertEquals(100, loaded.getWidth());
        assertEquals(50, loaded.getHeight());
    }

    @Test
    public void unreadableFileHasNoRotation() {
        // The file is never created, so ExifInterface fails and the helper returns 0.
        assertEquals(0, ExifHelper.getRotation(new File(this.folder.getRoot(), "missing.jpg").getPath()));
    }

    /**
     * A blank ARGB bitmap compressed at quality 90; only its dimensions matter to these tests.
     */
    private File jpeg(int width, int height) throws Exception {
        File file = this.folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
