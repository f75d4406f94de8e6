/*
 * Plain holder with public mutable fields. The constructor's items argument is stored in
 * imagePaths, so readers must parse that string for the count.
 */
package app.socialmedia.socialmediapostmaker.model;

/**
 * A background category of the catalogue; imagePaths holds its total item count as text.
 */
public final class BackgroundCategory {
    public String category;
    public String imagePaths;

    public BackgroundCategory(String category, String items) {
        this.category = category;
        this.imagePaths = items;
    }
}
