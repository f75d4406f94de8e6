/*
 * Public string fields with no constructor or logic, so every field stays null until a parser or
 * caller fills it. Sizes, positions, rotations and progress values all need converting by whoever
 * reads them, and a missing key simply leaves its field null.
 */
package app.socialmedia.socialmediapostmaker.model;

/**
 * One sticker of a template's sticker_info.json, every value kept as text.
 */
public final class StickerItem {
    public String field1;
    public String field2;
    public String field3;
    public String field4;
    public String height;
    public String hue;
    public String image;
    public String order;
    public String resId;
    public String resUri;
    public String rotation;
    public String scaleProgress;
    public String width;
    public String xPos;
    public String xRotateProgress;
    public String yPos;
    public String yRotateProgress;
    public String yRotation;
    public String zRotateProgress;
    public String stickerId;
}
