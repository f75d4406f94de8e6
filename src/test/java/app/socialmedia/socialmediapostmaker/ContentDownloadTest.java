/*
 * End-to-end Robolectric tests of the downloadable content, run against a local HTTP server that
 * each test starts in setUp and stops in tearDown. Every test first calls startApp, which clears
 * the static PosterAssets catalogue lists and launches MainActivity so they are refilled from the
 * server. It then opens either the background chooser or the editor's sticker tab and taps rows in
 * its list. Downloads run off the main thread and report through the main looper, so the waits use
 * waitUntil, which idles that looper while polling. Downloaded files are looked for under the
 * folder path stored in preferences.
 */
package app.socialmedia.socialmediapostmaker;

import static app.socialmedia.socialmediapostmaker.ContentServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.socialmedia.socialmediapostmaker.activity.MainActivity;
import app.socialmedia.socialmediapostmaker.main.BackgrounImageActivity;
import app.socialmedia.socialmediapostmaker.main.CoverMakerActivity;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;
import app.socialmedia.socialmediapostmaker.utils.AppPreferences;
import app.socialmedia.socialmediapostmaker.view.EditableItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The downloadable catalogue as a user meets it: the fetch at start, downloading a background and
 * a sticker from the content server and using them, and the download buttons' error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
    private Application app;
    private ContentServer server;
    /**
     * Kept so the background test can read which activity the chooser started next.
     */
    private BackgrounImageActivity chooser;

    @Before
    public void setUp() throws Exception {
        this.app = RuntimeEnvironment.getApplication();
        // A new server for each test on its own free port, so its URL differs every time.
        this.server = new ContentServer();
        // Stored before MainActivity runs, which keeps a value already there.
        new AppPreferences(this.app).putString("getPackagenamee", this.server.url);
    }

    @After
    public void tearDown() {
        this.server.stop();
    }

    @Test
    public void startFillsCatalogueFromServer() throws Exception {
        startApp();
        // The served background names are numbered in catalogue order.
        for (int i = 0; i < 15; i++) {
            // For example, index 0 must start with "1_" and index 14 with "15_".
            assertTrue(PosterAssets.backgroundCategories.get(i).category.startsWith((i + 1) + "_"));
        }
        assertEquals("1_Birthday", PosterAssets.backgroundCategories.get(0).category);
        // The first category's count arrives as the text "7", which the chooser test later sees as
        // seven rows.
        assertEquals("7", PosterAssets.backgroundCategories.get(0).imagePaths);
        assertEquals("sticker_offer", PosterAssets.stickerCategories.get(0).category);
        assertEquals("Birthday", PosterAssets.posterCategories.get(0).name);
    }

    @Test
    public void downloadedBackgroundOpensEditor() throws Exception {
        startApp();
        RecyclerView list = openChooser();
        // Seven rows, matching the "7" held for 1_Birthday.
        assertEquals(7, list.getAdapter().getItemCount());
        // Row 5 is saved as 6.jpg under bg0, the folder of the first category.
        File file = new File(storage(), "bg0/6.jpg");
        // Row 6 is not tapped; it only shows that a row not yet downloaded offers the button.
        assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.imgDownload).getVisibility());
        row(list, 5).findViewById(R.id.imgDownload).performClick();
        // The spinner goes only when the row is bound again after the download.
        waitUntil("the download", () -> file.exists()
                && row(list, 5).findViewById(R.id.downloadProgress).getVisibility() == View.GONE);
        // After the download the row no longer offers it.
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.imgDownload).getVisibility());
        row(list, 5).performClick();
        // Tapping a downloaded row starts the editor and passes the file's path, not a resource
        // id.
        Intent next = shadowOf(this.chooser).getNextStartedActivity();
        assertEquals(CoverMakerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), next.getStringExtra("backgroundPath"));
        // The editor opens on it (the served pictures are of one colour).
        CoverMakerActivity.templateBackground = null;
        // templateBackground is static and was cleared just above, so the check below reads only
        // what this editor loads.
        Robolectric.buildActivity(CoverMakerActivity.class, next).setup();
        // Lets the editor's posted work finish loading the background.
        shadowOf(Looper.getMainLooper()).idle();
        // Because the colour is uniform, any point may be compared; 64,64 only needs to lie inside
        // the source and 160,160 inside the editor's copy.
        assertEquals(BitmapFactory.decodeFile(file.getPath()).getPixel(64, 64),
                CoverMakerActivity.templateBackground.getPixel(160, 160));
    }

    @Test
    public void downloadedStickerGoesOnPoster() throws Exception {
        startApp();
        RecyclerView grid = openStickers();
        // Online the offers grid counts 12; offline it counts only the bundled offerStickerIds, as
        // the last test checks.
        assertEquals(12, grid.getAdapter().getItemCount());
        // Row 10 is stored as 11.png under cat0.
        File file = new File(storage(), "cat0/11.png");
        row(grid, 10).findViewById(R.id.imgDownload).performClick();
        waitUntil("the download", () -> file.exists()
                && row(grid, 10).findViewById(R.id.downloadProgress).getVisibility() == View.INVISIBLE);
        // The sticker spinner is awaited as INVISIBLE, unlike GONE for the background row, but the
        // download button is GONE in both cases.
        assertEquals(View.GONE, row(grid, 10).findViewById(R.id.imgDownload).getVisibility());
        // Tapping a downloaded sticker adds one image item to the static editor layout, named by
        // the file's path.
        row(grid, 10).performClick();
        assertEquals(1, CoverMakerActivity.editorLayout.getChildCount());
        assertEquals(file.getPath(), ((EditableItemView) CoverMakerActivity.editorLayout.getChildAt(0)).imageName);
    }

    @Test
    public void offlineTapAsksForNetwork() throws Exception {
        startApp();
        RecyclerView list = openChooser();
        View button = row(list, 5).findViewById(R.id.imgDownload);
        // Offered while online; the network drops before the tap.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals("No Internet Connection!!!", ShadowToast.getTextOfLatestToast());
        // Connectivity is checked at tap time, so nothing starts and the button stays offered.
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void fileMissingOnServerReportsNetworkError() throws Exception {
        startApp();
        RecyclerView list = openChooser();
        // The catalogue offers a file the server does not have: 404.
        new AppPreferences(this.app).putString("getPackagenamee", this.server.url + "missing/");
        // The URL is built from the setting at tap time, so the change made after the chooser
        // opened takes effect.
        row(list, 5).findViewById(R.id.imgDownload).performClick();
        waitUntil("the failure", () -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        // No partial file is left in bg0; list() returns null when the folder was never created,
        // which counts as empty.
        String[] left = new File(storage(), "bg0").list();
        assertEquals(0, left == null ? 0 : left.length);
        // Bound again, the row offers the download anew.
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.imgDownload).getVisibility());
    }

    @Test
    public void secondTapDuringDownloadWaits() throws Exception {
        startApp();
        RecyclerView grid = openStickers();
        View first = row(grid, 10).findViewById(R.id.imgDownload);
        View second = row(grid, 11).findViewById(R.id.imgDownload);
        // No idling between the taps, so the first download cannot have reported yet.
        first.performClick();
        // The second tap is refused with a toast while the first download is still in flight.
        second.performClick();
        assertEquals("Please wait..", ShadowToast.getTextOfLatestToast());
        waitUntil("the first download", () -> new File(storage(), "cat0/11.png").exists());
        // When the first file appears, the refused second one has not been fetched.
        assertFalse(new File(storage(), "cat0/12.png").exists());
    }

    @Test
    public void stickersOpenedOfflineAreOnlyBundled() throws Exception {
        startApp();
        // The network drops before the sticker tab opens, so the grid is built without the
        // server's list.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Offline the grid holds exactly the bundled offer stickers.
        assertEquals(PosterAssets.offerStickerIds.length, openStickers().getAdapter().getItemCount());
    }

    /** Launches the start and waits for its three catalogue lists, each parsed in an AsyncTask. */
    private void startApp() throws InterruptedException {
        // The lists are static, so they are cleared to keep the wait below from passing on data
        // left by an earlier test.
        PosterAssets.backgroundCategories = null;
        PosterAssets.stickerCategories = null;
        PosterAssets.posterCategories = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // 15 background, 21 sticker and 2 poster categories are what the served catalogue holds.
        waitUntil("the catalogue", () -> PosterAssets.backgroundCategories != null
                && PosterAssets.backgroundCategories.size() == 15
                && PosterAssets.stickerCategories != null && PosterAssets.stickerCategories.size() == 21
                && PosterAssets.posterCategories != null && PosterAssets.posterCategories.size() == 2);
    }

    /** Opens the background chooser on its first category, 1_Birthday. */
    private RecyclerView openChooser() {
        // Started with the 1:1 ratio extra; its list is read from the fragment container once the
        // looper has idled.
        this.chooser = Robolectric.buildActivity(BackgrounImageActivity.class,
                new Intent(this.app, BackgrounImageActivity.class).putExtra("ratio", "1:1")).setup().get();
        // Idling lets the fragment attach and lay out its list before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return listIn(this.chooser.findViewById(R.id.fragmentContainer));
    }

    /** Opens the editor on a bundled background and its sticker tab: offers, category 0. */
    private RecyclerView openStickers() {
        // Category 0 with the first bundled banner gives an editor whose background needs no
        // download.
        Intent intent = new Intent(this.app, CoverMakerActivity.class).putExtra("ratio", "1:1")
                .putExtra("category", 0).putExtra("backgroundRes", PosterAssets.bannerIds[0]);
        CoverMakerActivity editor = Robolectric.buildActivity(CoverMakerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sticker tab's click shows the sticker fragment, which is read after idling again.
        editor.findViewById(R.id.tabSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return listIn(editor.findViewById(R.id.stickerFragmentContainer));
    }

    /** The fragment's list; the adapters set its id to each new row's position. */
    private static RecyclerView listIn(View container) {
        // Relies on the container's first child being a ViewGroup whose first child is the list; a
        // layout change there breaks every test that uses it.
        return (RecyclerView) ((ViewGroup) ((ViewGroup) container).getChildAt(0)).getChildAt(0);
    }

    /** The row's view, scrolled into place and laid out. */
    private static View row(RecyclerView list, int position) {
        // A row not yet bound has no view holder, so the list scrolls to it and idles to lay it
        // out; if it is still unbound, the next line throws NullPointerException.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String storage() {
        // The storage folder path saved in preferences under the key held by
        // PosterAssets.currentImagePath; "" until it is set.
        return new AppPreferences(this.app).getString(PosterAssets.currentImagePath);
    }

    private ConnectivityManager connectivity() {
        // Robolectric's shadow of this manager lets the tests clear the active network.
        return (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
