/*
 * Static helpers that say whether a network connection is active, used to gate the downloadable
 * items; isEnabled forwards straight to isNetworkAvailable.
 */
package app.socialmedia.socialmediapostmaker.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.socialmedia.socialmediapostmaker.main.PosterAssets;

/**
 * Network checks for the downloadable catalogue, and the stand-in for the app's ad calls: no ad
 * service is used here, so apply() shows nothing.
 */
public final class AdPolicy {

    /**
     * Reads the active network through PosterAssets.appContext, which the start sets.
     */
    public static boolean isNetworkAvailable() {
        // PosterAssets.appContext must already be set, or this dereference throws
        // NullPointerException.
        ConnectivityManager manager = (ConnectivityManager) PosterAssets.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network returns null and counts as offline; a network that is present but not
        // yet connected also answers false.
        return info != null && info.isConnected();
    }

    /**
     * The downloadable items past the bundled ones are offered only while the network is there.
     */
    public static boolean isEnabled() {
        return isNetworkAvailable();
    }

    /**
     * Stand-in for showing an ad; there is no ad service.
     */
    public static void apply() {
    }
}
