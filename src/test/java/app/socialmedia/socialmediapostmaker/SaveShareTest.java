/*
 * Shares helpers with the other tests: openEditor builds a 1:1 CoverMakerActivity on a bundled
 * background with one text item, save taps Save with storage granted and polls until the editor
 * starts a screen or shows a non-progress dialog, and userRows counts the USER templates. The
 * success test follows the returned intent to ShareImageActivity, checks the PNG's size and a
 * corner pixel against the editor's static layout and background, reads back the newest TEMPLATES
 * row and its COMPONENTS row, then checks the share chooser's content URI. The failure tests put a
 * plain file where a folder must be, so saving fails at a chosen depth of the path.
 */
package app.socialmedia.socialmediapostmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import app.socialmedia.socialmediapostmaker.database.DatabaseHandler;
import app.socialmedia.socialmediapostmaker.main.CoverMakerActivity;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;
import app.socialmedia.socialmediapostmaker.main.ShareImageActivity;

/**
 * Saving a poster from the editor: the PNG on external storage, the TEMPLATES and COMPONENTS
 * rows behind the saved-designs grid, then sharing the picture; and the alert when the PNG
 * cannot be written.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * Relative to external storage; the saved PNG must land here, and the failure tests block this
     * folder or its parent with a plain file.
     */
    static final String DESIGN_DIR = "/Android/data/app.socialmedia.socialmediapostmaker/.PosterMaker/Resource/Covermaker Design";

    Application app;

    @Before
    public void setUp() throws Exception {
        // Robolectric supplies a new application for each test, so it is read again in every
        // setUp.
        this.app = RuntimeEnvironment.getApplication();
        // The start sets it; the thumbnail and raw-image folders are built from it.
        PosterAssets.appContext = this.app;
        // Cleared both here and in tearDown, so neither this test nor the next one resolves files
        // against a stale external-storage root.
        clearFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        clearFileProviderRoots();
    }

    /**
     * FileProvider caches each authority's roots in a static map, but Robolectric gives every test
     * a new external-storage folder: a root cached in one test does not hold the next one's files.
     */
    static void clearFileProviderRoots() throws Exception {
        // sCache is a private static field, reached by reflection; getDeclaredField throws
        // NoSuchFieldException if no field has this name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        // Runs the main looper's tasks that are due now, so posts and messages queued by a click
        // take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a 1:1 editor on the first banner background with one text item on it.
     */
    static CoverMakerActivity openEditor() {
        // CoverMakerActivity reads three extras: the ratio, a category index and the background
        // drawable id, here the first entry of PosterAssets.bannerIds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverMakerActivity.class)
                .putExtra("ratio", "1:1").putExtra("category", 0)
                .putExtra("backgroundRes", PosterAssets.bannerIds[0]);
        CoverMakerActivity editor = Robolectric.buildActivity(CoverMakerActivity.class, intent).setup().get();
        // The poster is sized in a post once its area is laid out.
        idle();
        ((EditText) editor.findViewById(R.id.textInput)).setText("Hello");
        // The text must be in the input before btnAddText is clicked; the save test later finds it
        // as the TEXT of the COMPONENTS row.
        editor.findViewById(R.id.btnAddText).performClick();
        idle();
        return editor;
    }

    /**
     * Taps Save with storage granted and waits up to 10 s for the editor to start the next
     * screen or to show a dialog other than its progress dialog; answers the started intent.
     */
    static Intent save(CoverMakerActivity editor) throws InterruptedException {
        // Granted before the click, so the storage check behind Save finds the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnSave).performClick();
        // Dexter 5.0.0 answers at once when all is granted; it goes through its activity otherwise.
        Intent dexter = shadowOf(editor).peekNextStartedActivity();
        if (dexter != null && DexterActivity.class.getName().equals(dexter.getComponent().getClassName())) {
            // Setting DexterActivity up lets it request the permission and receive the grant,
            // which lets the save go on.
            Robolectric.buildActivity(DexterActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        }
        idle();
        // The save may finish on another thread, so the loop sleeps and idles in 50 ms steps
        // instead of idling once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
            Intent next = shadowOf(editor).getNextStartedActivity();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The save's ProgressDialog does not end the wait; any other dialog does, such as the
            // memory-error alert, and next is then null.
            if (next != null || latest != null && !(latest instanceof ProgressDialog)) {
                return next;
            }
        }
        // Null after 10 s means neither a screen nor a dialog appeared in time.
        return null;
    }

    /**
     * The saved designs in the database, which may hold earlier tests' rows: DatabaseHandler's
     * singleton outlives Robolectric's reset of the application.
     */
    static long userRows(Application app) {
        // Tests compare counts before and after a step instead of absolute numbers, because rows
        // left by earlier tests remain.
        return DatabaseUtils.queryNumEntries(DatabaseHandler.getInstance(app).getReadableDatabase(),
                "TEMPLATES", "TYPE = 'USER'");
    }

    @Test
    public void savePosterThenShare() throws Exception {
        CoverMakerActivity editor = openEditor();
        // Counted after the editor opens and before Save, so the difference of 1 below comes from
        // the save alone.
        long before = userRows(this.app);
        Intent next = save(editor);
        assertNotNull("ShareImageActivity not started", next);
        assertEquals(ShareImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Poster", next.getStringExtra("way"));

        // The PNG is the poster as drawn: its size, and the background at a corner the text misses.
        String path = next.getStringExtra("uri");
        // The path must be under the design folder, with a file name beginning Photo_.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + DESIGN_DIR + "/Photo_"));
        assertTrue(path.endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(path);
        assertEquals(CoverMakerActivity.mainLayout.getWidth(), png.getWidth());
        assertEquals(CoverMakerActivity.mainLayout.getHeight(), png.getHeight());
        assertEquals(CoverMakerActivity.templateBackground.getPixel(2, 2), png.getPixel(2, 2));

        assertEquals(before + 1, userRows(this.app));
        SQLiteDatabase db = DatabaseHandler.getInstance(this.app).getReadableDatabase();
        // Ordered by id, descending, so the newest USER row, the one this save inserted, comes
        // first.
        Cursor template = db.rawQuery("SELECT TEMPLATE_ID, THUMB_URI, RATIO FROM TEMPLATES"
                + " WHERE TYPE = 'USER' ORDER BY TEMPLATE_ID DESC LIMIT 1", null);
        template.moveToFirst();
        assertTrue(new File(template.getString(1)).isFile());
        assertEquals("1:1", template.getString(2));
        Cursor components = db.rawQuery("SELECT TYPE, TEXT FROM COMPONENTS WHERE TEMPLATE_ID = ?",
                new String[]{template.getString(0)});
        // openEditor added exactly one text item, so one component row of type TEXT holding
        // "Hello" is expected.
        assertEquals(1, components.getCount());
        components.moveToFirst();
        assertEquals("TEXT", components.getString(0));
        assertEquals("Hello", components.getString(1));
        template.close();
        components.close();

        // Share hands a content:// URI of the app's FileProvider to a chooser.
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, next).setup().get();
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("app.socialmedia.socialmediapostmaker.provider", stream.getAuthority());
        // Only the last segment is compared; FileProvider maps the file's folder to a path of its
        // own, but the file name is kept.
        assertEquals(new File(path).getName(), stream.getLastPathSegment());
    }

    @Test
    public void failedWriteShowsMemoryError() throws Exception {
        // A file where the design folder goes: the folder "exists", the PNG cannot be created in it.
        File folder = new File(Environment.getExternalStorageDirectory() + DESIGN_DIR);
        // Both steps must succeed, or the setup is not the blocked folder this test means.
        assertTrue(folder.getParentFile().mkdirs());
        assertTrue(folder.createNewFile());
        CoverMakerActivity editor = openEditor();
        long before = userRows(this.app);

        // Null: no screen was started, and the wait ended on a dialog.
        assertNull(save(editor));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is itself an AlertDialog, so this rules out having picked up the save's
        // progress dialog.
        assertFalse(alert instanceof ProgressDialog);
        assertTrue(alert.isShowing());
        assertEquals(this.app.getString(R.string.memoryerror), shadowOf(alert).getMessage().toString());
        // No TEMPLATES row is added when the PNG cannot be written.
        assertEquals(before, userRows(this.app));
    }

    @Test
    public void uncreatableFolderEndsTheWait() throws Exception {
        // A file where the app's Resource folder goes: the design folder cannot be made under it.
        File resource = new File(Environment.getExternalStorageDirectory() + DESIGN_DIR).getParentFile();
        assertTrue(resource.getParentFile().mkdirs());
        assertTrue(resource.createNewFile());
        CoverMakerActivity editor = openEditor();

        assertNull(save(editor));
        // A toast about the folder and the memory-error alert both appear; the alert is what ended
        // save()'s wait.
        assertEquals(this.app.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
        assertEquals(this.app.getString(R.string.memoryerror),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
