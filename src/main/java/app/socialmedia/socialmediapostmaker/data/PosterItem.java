/*
 * Plain holder with public mutable fields, filled from a TEMPLATES row by
 * DatabaseHandler.getUserTemplates.
 */
package app.socialmedia.socialmediapostmaker.data;

/**
 * A saved design in the grid: its template id and its thumbnail path.
 */
public final class PosterItem {
    public int id;
    public String imagePath;

    public PosterItem(int id, String imagePath) {
        this.id = id;
        this.imagePath = imagePath;
    }
}
