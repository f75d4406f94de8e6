/*
 * Wraps the private SharedPreferences file "poster_maker". Each instance opens the same file by
 * name, so separate instances share all stored values.
 */
package app.socialmedia.socialmediapostmaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app, kept in one SharedPreferences file.
 */
public final class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences("poster_maker", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never stored.
     */
    public final String getString(String key) {
        return this.preferences.getString(key, "");
    }

    public final void putString(String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to getString at
        // once.
        this.preferences.edit().putString(key, value).apply();
    }
}
