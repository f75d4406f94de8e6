/*
 * Public string fields, all null until set. Colour, sizes, position and rotation must be converted
 * by whoever reads them.
 */
package app.socialmedia.socialmediapostmaker.model;

/**
 * One text of a template's text_info.json, every value kept as text.
 */
public final class TextItem {
    public String fontFamily;
    public String text;
    public String textId;
    public String textColor;
    public String height;
    public String order;
    public String rotation;
    public String width;
    public String xPos;
    public String yPos;
}
