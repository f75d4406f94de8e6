/*
 * Finds the launcher activity from the package manager's launch intent instead of naming it, runs
 * it, waits briefly for background network work, then renders the window's decor view into a PNG
 * through save. NATIVE graphics mode makes drawing produce real pixels. The cover branch follows
 * the intent the create button recorded, builds that activity and captures it instead.
 */
package app.socialmedia.socialmediapostmaker;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the manifest's launcher activity and saves its screen to target/start.png.
 * With -Dscreen=cover it taps "Create a cover" first and saves that screen instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The catalogue fetch runs on Volley's threads; give it a moment before drawing.
        Thread.sleep(1500);
        // Delivers whatever background threads posted to the main thread during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        if ("cover".equals(System.getProperty("screen"))) {
            activity.findViewById(R.id.btnCreate).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The relative path resolves against the test run's working folder; FileOutputStream does
        // not create a missing target folder.
        assertNotNull(save(activity.getWindow().getDecorView(), new File("target/start.png")));
    }

    public static File save(View view, File file) throws Exception {
        // Uses the view's laid-out size; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
