/*
 * Public mutable fields set by the constructor. A caller needing the count as a number must parse
 * items itself.
 */
package app.socialmedia.socialmediapostmaker.model;

/**
 * A sticker category of the catalogue; items holds its total item count as text.
 */
public final class StickerCategory {
    public String category;
    public String items;

    public StickerCategory(String category, String items) {
        this.category = category;
        this.items = items;
    }
}
