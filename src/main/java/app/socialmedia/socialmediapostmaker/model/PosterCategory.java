/*
 * Plain public-field holder. The list passed in is stored as given, not copied, so later changes
 * to it show here.
 */
package app.socialmedia.socialmediapostmaker.model;

import java.util.ArrayList;

/**
 * A poster category of the catalogue with its image names.
 */
public final class PosterCategory {
    public String name;
    public ArrayList<String> images;

    public PosterCategory(String name, ArrayList<String> images) {
        this.name = name;
        this.images = images;
    }
}
