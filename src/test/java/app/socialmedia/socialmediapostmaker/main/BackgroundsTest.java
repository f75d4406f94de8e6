/*
 * Each test opens the chooser or the editor, drives it with EditorTest's helpers and compares the
 * centre pixel of CoverMakerActivity's static backgroundView with a bundled image's pixel at (5,
 * 5) or a plain colour. Gallery and camera pictures are solid-colour PNGs written by picture() and
 * fed back through activity results. Camera access goes through Dexter, so the tests build
 * DexterActivity from the intent the application recorded; the last test answers its request with
 * denials to reach the settings shortcut.
 */
package app.socialmedia.socialmediapostmaker.main;

import static app.socialmedia.socialmediapostmaker.main.EditorTest.centrePixel;
import static app.socialmedia.socialmediapostmaker.main.EditorTest.click;
import static app.socialmedia.socialmediapostmaker.main.EditorTest.idle;
import static app.socialmedia.socialmediapostmaker.main.EditorTest.open;
import static app.socialmedia.socialmediapostmaker.main.EditorTest.pickRed;
import static app.socialmedia.socialmediapostmaker.main.EditorTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.socialmedia.socialmediapostmaker.R;

/**
 * Every way the poster's background is set: the chooser, the editor's category strip, a colour,
 * a gallery picture, a camera picture and a pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsTest {

    @Before
    public void setUp() {
        PosterAssets.appContext = RuntimeEnvironment.getApplication();
        // Offline, each category offers its own bundled images.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static int colourOf(int resId) {
        // The pixel at (5, 5) of the decoded resource is taken as that image's colour when
        // compared with the background's centre.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId).getPixel(5, 5);
    }

    static File picture(File file, int colour) throws Exception {
        // A 2:1 picture for a 1:1 poster, filled with a single colour so any crop or scale still
        // leaves that colour at the centre.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void chooserPickOpensTheEditorWithIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgrounImageActivity.class);
        intent.putExtra("ratio", "16:9");
        BackgrounImageActivity chooser = Robolectric.buildActivity(BackgrounImageActivity.class, intent).setup().get();
        idle();
        // Row 3 of the category strip, then item 1 of the fragment it opens; the assertion below
        // ties that pick to collageIds[1].
        tapRow(chooser.getWindow().getDecorView(), 3, R.id.lay);
        tapRow(chooser.findViewById(R.id.fragmentContainer), 1, R.id.main);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals("16:9", next.getStringExtra("ratio"));
        Robolectric.buildActivity(CoverMakerActivity.class, next).setup();
        idle();
        // The editor was built from the chooser's intent, so its background must be the picked
        // image.
        assertEquals(colourOf(PosterAssets.collageIds[1]), centrePixel(CoverMakerActivity.backgroundView));
    }

    @Test
    public void editorStripColourAndPattern() {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        View root = activity.getWindow().getDecorView();
        click(root, R.id.tabBackground);
        // Category row 4, then item 2, which the assertion below ties to chalkIds[2].
        tapRow(activity.findViewById(R.id.firstPanel), 4, R.id.lay);
        tapRow(activity.findViewById(R.id.bgFragmentContainer), 2, R.id.main);
        assertEquals(colourOf(PosterAssets.chalkIds[2]), centrePixel(CoverMakerActivity.backgroundView));

        click(root, R.id.btnMore);
        // btnMore reveals the second panel, which holds the colour and photo buttons used below.
        assertEquals(View.VISIBLE, activity.secondPanel.getVisibility());
        click(root, R.id.btnColor);
        pickRed();
        assertEquals(Color.RED, centrePixel(CoverMakerActivity.backgroundView));

        // The pattern tiles the image the poster was opened with.
        Bitmap before = CoverMakerActivity.templateBackground;
        // Moving the seek bar rebuilds templateBackground as a new bitmap, hence assertNotSame,
        // and stores the value in seekValue.
        CoverMakerActivity.patternSizeSeekBar.setProgress(20);
        assertNotSame(before, CoverMakerActivity.templateBackground);
        // The red picked above is gone: the centre shows bannerIds[0] again, the image the poster
        // was opened with.
        assertEquals(colourOf(PosterAssets.bannerIds[0]), centrePixel(CoverMakerActivity.backgroundView));
        assertEquals(20, activity.seekValue);
    }

    @Test
    public void galleryAndCameraPicturesBecomeTheBackground() throws Exception {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        View root = activity.getWindow().getDecorView();
        click(root, R.id.tabBackground);
        click(root, R.id.btnMore);
        click(root, R.id.btnPhoto);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnGallery).performClick();
        idle();
        // The gallery request is only recorded; its intent is what receiveResult needs to route
        // the answer back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), Color.BLUE);
        // The result's data is a file URI to the blue picture in the cache folder.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertEquals(Color.BLUE, centrePixel(CoverMakerActivity.backgroundView));

        // Both permissions are granted up front, so Dexter's activity ends in a grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(root, R.id.btnPhoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        idle();
        // Dexter starts its activity from the application, so its intent is read from the
        // application's shadow, not the editor's.
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The camera app writes the picture and answers request 905.
        picture(activity.cameraFile, Color.GREEN);
        // Called directly because the capture intent was only recorded, never run; the data is
        // null since the picture sits in cameraFile.
        activity.onActivityResult(905, Activity.RESULT_OK, null);
        idle();
        assertEquals(Color.GREEN, centrePixel(CoverMakerActivity.backgroundView));
    }

    @Test
    public void permanentlyDeniedCameraOffersTheSettings() {
        CoverMakerActivity activity = open("1:1", PosterAssets.bannerIds[0]);
        View root = activity.getWindow().getDecorView();
        click(root, R.id.tabBackground);
        click(root, R.id.btnMore);
        click(root, R.id.btnPhoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        idle();
        // Nothing is granted in this test, so Dexter has to ask for both permissions.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        // Denied with no rationale to show: Android's answer to a permanent denial.
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        shadowOf(dexter).getNextStartedActivity();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the app's details page in Settings, started from the editor.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
