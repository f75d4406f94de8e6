/*
 * Callback the artwork fragments use to report a pick: list position, category code and source
 * path.
 */
package app.socialmedia.socialmediapostmaker.listener;

/**
 * Implemented by the activities that host the artwork fragments. The path is "null" or "" for a
 * bundled item and a file path for a downloaded one.
 */
public interface ArtworkListener {
    void onArtworkSelected(int position, int category, String path);
}
