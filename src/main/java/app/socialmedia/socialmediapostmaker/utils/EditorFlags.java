package app.socialmedia.socialmediapostmaker.utils;

/**
 * Editor state shared across classes.
 */
public final class EditorFlags {
    /**
     * Set when a font row is tapped.
     */
    public static boolean fontSelected;
}
