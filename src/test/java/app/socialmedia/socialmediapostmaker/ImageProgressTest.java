/*
 * Starts a local ContentServer for each test, loads one of its images into a hidden ImageView
 * through Glide and polls until the progress bar's visibility becomes GONE, the sign the test
 * takes as the end of the load. A ProgressBarUpdater registered with ProgressAppGlideModule for
 * that exact URL moves the bar as bytes arrive, and a LoadListener on the request acts on the
 * holder when loading finishes. Glide is torn down before and after each test so its singleton,
 * caches and registry belong to that test's application. The package-level load() helper is static
 * so it can be reused without an instance.
 */
package app.socialmedia.socialmediapostmaker;

import static app.socialmedia.socialmediapostmaker.ContentServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.socialmedia.socialmediapostmaker.utility.ImageProgressHolder;
import app.socialmedia.socialmediapostmaker.utility.ProgressAppGlideModule;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An image load from the content server through Glide with ProgressAppGlideModule's progress
 * reports feeding an ImageProgressHolder.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageProgressTest {
    /**
     * The per-test HTTP server; its url field is the base for image URLs, and tearDown stops it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // A Glide built for this test's application, with the generated module's registry.
        Glide.tearDown();
        this.server = new ContentServer();
    }

    @After
    public void tearDown() {
        this.server.stop();
        // Torn down again so the next test does not reuse this test's engine and caches.
        Glide.tearDown();
    }

    /** Loads the URL into a hidden image with a progress bar, as the content strips do. */
    static ImageProgressHolder load(Activity activity, String url) throws InterruptedException {
        ImageView image = new ImageView(activity);
        // Invisible at the start; the test later expects VISIBLE, so only the listener's handling
        // of the finished load can have shown it.
        image.setVisibility(View.INVISIBLE);
        // A fixed size, so Glide need not wait for a layout pass.
        image.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // The horizontal style gives a determinate bar whose progress runs from 0 to its default
        // maximum of 100.
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        ImageProgressHolder holder = new ImageProgressHolder(image, bar);
        // Registered before the request starts, so the first byte reports already find a listener
        // for this URL.
        ProgressAppGlideModule.addListener(url, new ImageProgressHolder.ProgressBarUpdater(holder));
        Glide.with(activity).load(url).listener(new ImageProgressHolder.LoadListener(holder, url)).into(image);
        // The bar turning GONE ends the wait whether the load succeeded or failed; waitUntil gives
        // up on its own if it never does.
        waitUntil("the load", () -> bar.getVisibility() == View.GONE);
        return holder;
    }

    @Test
    public void progressFillsThenImageShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = this.server.url + "backgrounds/1_Birthday/6.jpg";
        ImageProgressHolder holder = load(activity, url);
        ImageView image = holder.imageView;
        ProgressBar bar = holder.progressBar;
        // 100 shows that the last report covered every byte of the body.
        assertEquals(100, bar.getProgress());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());

        // The url's listener is gone: a fresh fetch of it, caches skipped, reports to nobody.
        bar.setProgress(0);
        FutureTarget<Drawable> again = Glide.with(activity).load(url).apply(RequestOptions
                .skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE)).submit();
        // submit() loads off the main thread; polling isDone avoids blocking on get() before the
        // result exists.
        waitUntil("the second load", again::isDone);
        assertNotNull(again.get());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void emptyBodyEndsTheWaitWithoutProgress() throws Exception {
        // The one report for an empty body is 0 of 0 bytes.
        this.server.server.createContext("/empty.jpg", exchange -> {
            // A length of -1 tells the JDK's HttpServer that no body follows.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageProgressHolder holder = load(activity, this.server.url + "empty.jpg");
        // Progress stays 0 after the 0-of-0 report, yet the image is still made visible, so an
        // empty body ends the wait the same way a full one does.
        assertEquals(0, holder.progressBar.getProgress());
        assertEquals(View.VISIBLE, holder.imageView.getVisibility());
    }
}
