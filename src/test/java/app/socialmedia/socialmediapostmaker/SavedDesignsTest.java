/*
 * Each test seeds the database through SaveShareTest's editor save or through direct TEMPLATES
 * inserts, opens MainActivity and has the grid create its child views before reading its adapter.
 * The newest design is expected at position 0. Deleting goes through a dialog with Cancel and
 * Delete buttons, and the failure case removes the row beforehand, then expects a toast, a dialog
 * still open and an unchanged grid. One test reads /proc/self/fd to show that the grid leaves no
 * descriptor open on a serialized poster file it has shown.
 */
package app.socialmedia.socialmediapostmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import app.socialmedia.socialmediapostmaker.activity.MainActivity;
import app.socialmedia.socialmediapostmaker.data.PosterItem;
import app.socialmedia.socialmediapostmaker.data.SavedPoster;
import app.socialmedia.socialmediapostmaker.database.DatabaseHandler;
import app.socialmedia.socialmediapostmaker.main.CoverMakerActivity;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;

/**
 * The saved-designs grid on the home screen: what the editor's save wrote shows there, newest
 * first, and each entry's delete button removes the design from the grid, the database and disk.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedDesignsTest {
    Application app;

    @Before
    public void setUp() {
        this.app = RuntimeEnvironment.getApplication();
        // Set per test, since each test gets a new application and saveThumbnail uses this
        // context.
        PosterAssets.appContext = this.app;
    }

    @After
    public void tearDown() throws Exception {
        // The save and the delete resolve files through FileProvider.
        SaveShareTest.clearFileProviderRoots();
    }

    /**
     * Writes a thumbnail and a TEMPLATES row for it as the editor's save does; answers the row id.
     */
    long insertDesign(Activity owner) {
        // A blank 40 by 40 bitmap is enough; only the file and the row are checked.
        return insertRow(PosterAssets.saveThumbnail(owner, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }

    long insertRow(String thumb) {
        // Only THUMB_URI, RATIO and TYPE are set; insert answers the new row id, or -1 if the
        // insert fails.
        ContentValues values = new ContentValues();
        values.put("THUMB_URI", thumb);
        values.put("RATIO", "16:9");
        values.put("TYPE", "USER");
        return DatabaseHandler.getInstance(this.app).getWritableDatabase().insert("TEMPLATES", null, values);
    }

    /** The process's open descriptors on the file, from /proc/self/fd. */
    static long openHandles(File file) throws IOException {
        // Linux only: each entry under /proc/self/fd is a symlink to what that descriptor has
        // open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Compared with the path as given, without resolving symlinks; an entry that
                    // vanishes or is not a link counts as no match.
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    static GridView openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SaveShareTest.idle();
        GridView grid = home.findViewById(R.id.savedGrid);
        // Robolectric's grid does not lay out its children by itself; populateItems creates them,
        // so getChildAt can find the delete buttons.
        shadowOf(grid).populateItems();
        return grid;
    }

    static Dialog tapDelete(GridView grid, int position) {
        // The child index is used as the adapter position, which holds while every item has its
        // child view.
        grid.getChildAt(position).findViewById(R.id.imgDeletePoster).performClick();
        SaveShareTest.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridShowsSavedDesignsAndDeletesOne() throws Exception {
        CoverMakerActivity editor = SaveShareTest.openEditor();
        long before = SaveShareTest.userRows(this.app);
        SaveShareTest.save(editor);
        long newer = insertDesign(editor);
        GridView grid = openHome();
        ListAdapter adapter = grid.getAdapter();
        // Two designs were added since before was counted: the editor's save and the direct
        // insert.
        assertEquals(before + 2, adapter.getCount());
        // Inserted last, so it is shown first.
        assertEquals(newer, ((PosterItem) adapter.getItem(0)).id);
        PosterItem saved = (PosterItem) adapter.getItem(1);
        assertTrue(new File(saved.imagePath).isFile());

        // Cancel leaves everything in place.
        Dialog dialog = tapDelete(grid, 1);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before + 2, adapter.getCount());

        dialog = tapDelete(grid, 1);
        dialog.findViewById(R.id.btnDelete).performClick();
        SaveShareTest.idle();
        assertFalse(dialog.isShowing());
        // The grid drops the entry at once, and the newer design stays first.
        assertEquals(before + 1, adapter.getCount());
        assertEquals(newer, ((PosterItem) adapter.getItem(0)).id);
        SQLiteDatabase db = DatabaseHandler.getInstance(this.app).getReadableDatabase();
        String[] id = {String.valueOf(saved.id)};
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "TEMPLATES", "TEMPLATE_ID = ?", id));
        // Its one COMPONENTS row is removed along with the template.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "COMPONENTS", "TEMPLATE_ID = ?", id));
        assertFalse(new File(saved.imagePath).exists());
    }

    @Test
    public void shownSerializedPosterLeavesItsFileClosed() throws Exception {
        // A file in the app's files folder holding a Java-serialized SavedPoster with PNG bytes
        // inside.
        File raw = new File(this.app.getFilesDir(), "raw-poster");
        SavedPoster poster = new SavedPoster();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        poster.imageBytes = png.toByteArray();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(raw))) {
            out.writeObject(poster);
        }
        // The row's THUMB_URI names the serialized file instead of an image file, so the grid must
        // read the object to show it.
        long id = insertRow(raw.getPath());

        GridView grid = openHome();
        assertEquals(id, ((PosterItem) grid.getAdapter().getItem(0)).id);
        // No descriptor remains open on the file once the grid has shown it.
        assertEquals(0, openHandles(raw));
    }

    @Test
    public void deleteOfVanishedRowShowsErrorAndKeepsEntry() {
        // Built but not set up; it only serves as the Context for saving the thumbnail.
        long id = insertDesign(Robolectric.buildActivity(MainActivity.class).get());
        GridView grid = openHome();
        int shown = grid.getAdapter().getCount();
        // The row goes behind the grid's back, so the delete finds nothing to remove.
        assertTrue(DatabaseHandler.getInstance(this.app).deletePoster((int) id));

        Dialog dialog = tapDelete(grid, 0);
        dialog.findViewById(R.id.btnDelete).performClick();
        SaveShareTest.idle();
        assertEquals(this.app.getString(R.string.del_error_toast), ShadowToast.getTextOfLatestToast());
        // Dialog still open, entry kept at position 0 and its thumbnail still on disk: a failed
        // delete changes nothing the user can see.
        assertTrue(dialog.isShowing());
        assertEquals(shown, grid.getAdapter().getCount());
        assertEquals(id, ((PosterItem) grid.getAdapter().getItem(0)).id);
        assertTrue(new File(((PosterItem) grid.getAdapter().getItem(0)).imagePath).exists());
    }
}
