/*
 * Stand-in for an outside download library that cannot be had here (no registry serves it).
 * Written from its callers in the app, keeping the obfuscated names they use; only the members
 * they call exist.
 */
package com.b.f;

/**
 * Told how a download started through {@link com.b.a_2} ended. Both methods run on the Android
 * main thread, and exactly one of them runs per download.
 */
public interface d_2 {

    /** The file is complete under its final name. */
    void a();

    /** The download failed; nothing was left under the final name. */
    void b();
}
