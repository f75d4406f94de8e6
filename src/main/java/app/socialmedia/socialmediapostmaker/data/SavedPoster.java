/*
 * Serializable wrapper for raw image bytes; the fixed serialVersionUID keeps stored files readable
 * after compatible class changes.
 */
package app.socialmedia.socialmediapostmaker.data;

import java.io.Serializable;

/**
 * A poster picture kept in a "raw" file, as written by ObjectOutputStream.
 */
public final class SavedPoster implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] imageBytes;
}
