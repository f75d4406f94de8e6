/*
 * Mutable value holder whose fields mirror the TEMPLATES columns after the id; opacity and blur
 * are ints, like their INTEGER columns.
 */
package app.socialmedia.socialmediapostmaker.database;

/**
 * The values of one row of the TEMPLATES table.
 */
public final class TemplateInfo {
    public String thumbUri;
    public String frameName;
    public String ratio;
    public String profileType;
    public String seekValue;
    public String type;
    public String tempPath;
    public String tempColor;
    public String overlayName;
    public int overlayOpacity;
    public int overlayBlur;
}
