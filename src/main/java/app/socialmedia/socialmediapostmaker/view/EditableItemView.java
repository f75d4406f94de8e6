/*
 * A FrameLayout that wraps exactly one child, a TextView or an ImageView chosen by the
 * constructor, and keeps the font and colours applied to it in public fields so they can be read
 * back later. Selection is drawn by swapping an orange stroked border in as the background. A
 * touch asks the hosting CoverMakerActivity to select the view on press, then moves the view by
 * the finger's raw travel, so the view's context must be that activity.
 */
package app.socialmedia.socialmediapostmaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.socialmedia.socialmediapostmaker.main.CoverMakerActivity;

import java.io.File;

/**
 * An item on the poster, holding either a text or an image. A tap selects it through the editor
 * and a drag moves it.
 */
public final class EditableItemView extends FrameLayout {
    /**
     * Set for a text item, null for an image item.
     */
    public TextView textView;
    /**
     * Set for an image item, null for a text item.
     */
    public ImageView imageView;
    /**
     * The drawable name or the file path of an image item.
     */
    public String imageName = "";
    /**
     * Set by applyStyle to the requested name, even when that font falls back to the default.
     */
    public String fontName = "";
    public int textColor = Color.BLACK;
    /**
     * Shadow and tint start transparent and only change through setShadowColor and setTint.
     */
    public int shadowColor = Color.TRANSPARENT;
    public int tintColor = Color.TRANSPARENT;
    /**
     * Built once in init and reused as the background each time the border is shown.
     */
    private final GradientDrawable border = new GradientDrawable();
    private boolean borderVisible;
    /**
     * Raw screen coordinates of the previous touch event, used to turn each move into a delta.
     */
    private float lastX;
    private float lastY;

    public EditableItemView(Context context, String text) {
        super(context);
        this.textView = new TextView(context);
        this.textView.setText(text);
        // 28 in setTextSize's default unit, scaled pixels.
        this.textView.setTextSize(28);
        this.textView.setTextColor(this.textColor);
        addView(this.textView);
        init();
    }

    public EditableItemView(Context context, Bitmap bitmap, String imageName, int size) {
        super(context);
        this.imageName = imageName;
        this.imageView = new ImageView(context);
        this.imageView.setImageBitmap(bitmap);
        // The image is laid out as a size-by-size square in pixels, whatever the bitmap's shape.
        addView(this.imageView, new LayoutParams(size, size));
        init();
    }

    private void init() {
        // 4 dp in pixels, e.g. 8 at density 2. The same value pads all sides, and the stroke is
        // half of it, 4 pixels there.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        this.border.setStroke(padding / 2, Color.rgb(255, 87, 34));
    }

    public final boolean getBorderVisibility() {
        return this.borderVisible;
    }

    public final void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        // Clearing the background removes the border, and with it any other background the view
        // had.
        setBackground(visible ? this.border : null);
    }

    /**
     * Sets the text's typeface from assets/font/fontName when folder is "", from the folder
     * otherwise; a font that can't be loaded, such as the list's "Default" entry, gives the
     * default typeface.
     */
    public final void applyStyle(String fontName, String folder) {
        // Image items have no TextView, so styling one is a no-op and fontName stays unchanged.
        if (this.textView == null) {
            return;
        }
        // Stored before loading, so it keeps the requested name even if the load falls back.
        this.fontName = fontName;
        Typeface typeface;
        try {
            // A null folder throws NullPointerException inside the try, which is a
            // RuntimeException, so it also ends with the default typeface.
            typeface = folder.equals("")
                    ? Typeface.createFromAsset(getContext().getAssets(), "font/" + fontName)
                    : Typeface.createFromFile(new File(folder, fontName));
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        this.textView.setTypeface(typeface);
    }

    public final void setTextColor(int color) {
        this.textColor = color;
        // Precondition: the view is a text item; on an image item textView is null.
        this.textView.setTextColor(color);
    }

    public final void setShadowColor(int color) {
        this.shadowColor = color;
        // Blur radius 4 with an offset of 3 pixels right and 3 down; a transparent colour leaves
        // the shadow invisible.
        this.textView.setShadowLayer(4, 3, 3, color);
    }

    public final void setTint(int color) {
        this.tintColor = color;
        // SRC_ATOP paints the colour only over the image's opaque pixels and keeps its transparent
        // parts. A transparent colour leaves the picture as it was.
        this.imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // On press the cast needs a CoverMakerActivity context; the activity is told to select
            // this view before the drag starts.
            case MotionEvent.ACTION_DOWN:
                ((CoverMakerActivity) getContext()).selectItem(this);
                this.lastX = event.getRawX();
                this.lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates don't move with the view, so the delta is the finger's true
                // travel; e.g. lastX 100 and raw 130 move the view 30 pixels right.
                setX(getX() + event.getRawX() - this.lastX);
                setY(getY() + event.getRawY() - this.lastY);
                this.lastX = event.getRawX();
                this.lastY = event.getRawY();
                return true;
            default:
                // Up, cancel and all other actions are consumed too, so the gesture ends with no
                // further handling.
                return true;
        }
    }
}
