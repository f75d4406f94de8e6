/*
 * Static store and helper set for a poster editor. It holds fixed arrays of drawable ids, mutable
 * static fields for the current selection and saved paths, and catalog lists filled from JSON. The
 * three fetch methods build a URL from a base read from AppPreferences and queue a Volley request.
 * Each successful response goes to an AsyncTask that resets its static list in onPreExecute on the
 * main thread, then fills it from a parse method on a worker thread. The two load methods read
 * sticker_info.json or text_info.json from a folder and replace stickerItems or textItems.
 * saveThumbnail and saveRawImage read appContext, and only fetchPosterThumbs assigns it here, so
 * that call must come first.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.model.BackgroundCategory;
import app.socialmedia.socialmediapostmaker.model.PosterCategory;
import app.socialmedia.socialmediapostmaker.model.StickerCategory;
import app.socialmedia.socialmediapostmaker.model.StickerItem;
import app.socialmedia.socialmediapostmaker.model.TextItem;
import app.socialmedia.socialmediapostmaker.utility.BitmapUtils;
import app.socialmedia.socialmediapostmaker.utils.AppPreferences;
import app.socialmedia.socialmediapostmaker.utils.ExifHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and helper is static, so all screens share one copy of this state for the whole
 * process, and the nested tasks write results straight into these fields instead of returning
 * them.
 */
public final class PosterAssets {
    /**
     * Assigned only in fetchPosterThumbs, from whatever Context that caller passes; saveThumbnail
     * and saveRawImage take the package name from it when they build their folders.
     */
    public static Context appContext;
    public static String currentCategory;
    public static String currentItemName;
    /**
     * Swapped for a new empty list on the main thread by StickerLoadTask.onPreExecute, then
     * appended to by parseStickers on a worker thread. Readers can see it empty or partly filled
     * until that task ends.
     */
    public static ArrayList<StickerCategory> stickerCategories;
    /**
     * Reset by BackgroundLoadTask.onPreExecute and filled by parseBackgrounds; it stays null until
     * the first backgrounds fetch starts.
     */
    public static ArrayList<BackgroundCategory> backgroundCategories;
    /**
     * Replaced with a fresh list each time parseStickerItems runs. If sticker_info.json is missing
     * or its array is empty, the previous list, or null, is left as it was.
     */
    public static ArrayList<StickerItem> stickerItems;
    /**
     * Reset by PosterThumbLoadTask.onPreExecute and filled by parsePosterThumbs, one
     * PosterCategory per key of the PostersThumb object.
     */
    public static ArrayList<PosterCategory> posterCategories;
    /**
     * Replaced by parseTextItems when text_info.json holds a non-empty text_info array; otherwise
     * it keeps its earlier value.
     */
    public static ArrayList<TextItem> textItems;

    public static String currentText = "";
    /**
     * Key names kept as shared constants so every caller reads and writes the same preference
     * entry.
     */
    public static String isRatedKey = "isRated";
    public static String onTimeHintKey = "onTimeHint";
    public static String aspectRatio = "1:1";
    public static String spaceText = " ";

    /**
     * Five entries, b1 to b5. A position is the only way to pick an entry, so inserting an id
     * shifts every later index.
     */
    public static int[] bannerIds = {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4,
            R.drawable.b5};

    public static int[] bokehIds = {R.drawable.bo1, R.drawable.bo2, R.drawable.bo3, R.drawable.bo4,
            R.drawable.bo5};

    public static int[] brushIds = {R.drawable.br1, R.drawable.br2, R.drawable.br3, R.drawable.br4,
            R.drawable.br5};

    /**
     * Twenty-one selector drawables in a fixed order. A position here is the only link to a
     * category, so inserting or removing an entry shifts every later position.
     */
    public static int[] categorySelectorIds = {R.drawable.offer_selector,
            R.drawable.sale_selector,
            R.drawable.banner_selector,
            R.drawable.ribbon_selector,
            R.drawable.sport_selector,
            R.drawable.birthday_selector,
            R.drawable.decoration_selector,
            R.drawable.party_selector,
            R.drawable.love_selector,
            R.drawable.music_selector,
            R.drawable.festival_selector,
            R.drawable.nature_selector,
            R.drawable.car_selector,
            R.drawable.emoji_selector,
            R.drawable.college_selector,
            R.drawable.food_selector,
            R.drawable.halloween_selector,
            R.drawable.shapes_selector,
            R.drawable.animal_selector,
            R.drawable.cartoon_selector,
            R.drawable.arrow_selector
    };

    public static int[] collageIds = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4,
            R.drawable.c5};

    public static int[] chalkIds = {R.drawable.ch1, R.drawable.ch2, R.drawable.ch3, R.drawable.ch4,
            R.drawable.ch5};

    /**
     * Seven cover drawables in a fixed order; index 3 is fb_in_post and the others end in _cover
     * or _thumb.
     */
    public static int[] coverIds = {R.drawable.f_cover, R.drawable.y_thumb,
            R.drawable.y_cover, R.drawable.fb_in_post,

            R.drawable.g_cover, R.drawable.t_cover,
            R.drawable.l_cover};

    /**
     * Starts empty rather than null, so callers can test it with isEmpty without a null check.
     */
    public static String currentImagePath = "";

    public static int[] doodleIds = {R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4,
            R.drawable.d5};

    public static int[] flowerIds = {R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4,
            R.drawable.f5};

    public static int[] flareIds = {R.drawable.fl1, R.drawable.fl2, R.drawable.fl3, R.drawable.fl4,
            R.drawable.fl5};

    public static int[] furnitureIds = {R.drawable.fu1, R.drawable.fu2, R.drawable.fu3,
            R.drawable.fu4,
            R.drawable.fu5};

    public static int[] gradientIds = {R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4,
            R.drawable.g5};

    public static int[] heartIds = {R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4,
            R.drawable.h5};

    public static int[] lightIds = {R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4,
            R.drawable.l5};

    /**
     * Has no initializer and is not assigned in this class, so it reads null until some other code
     * sets it.
     */
    public static String fontBaseUrl;

    /**
     * lastSavedPath starts as an empty string and cachedBitmap as null; nothing in this class
     * writes either one.
     */
    public static String lastSavedPath = "";
    public static Bitmap cachedBitmap = null;

    public static int[] mosaicIds = {R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4,
            R.drawable.m5};

    /**
     * Forty-five overlay drawables, os1 through os45, in numeric order, so os(n) sits at index
     * n-1.
     */
    public static int[] overlayIds = {R.drawable.os1, R.drawable.os2, R.drawable.os3,
            R.drawable.os4, R.drawable.os5,
            R.drawable.os6, R.drawable.os7,
            R.drawable.os8, R.drawable.os9, R.drawable.os10,

            R.drawable.os11, R.drawable.os12, R.drawable.os13,
            R.drawable.os14, R.drawable.os15, R.drawable.os16,
            R.drawable.os17, R.drawable.os18, R.drawable.os19,
            R.drawable.os20, R.drawable.os21, R.drawable.os22,
            R.drawable.os23, R.drawable.os24, R.drawable.os25,
            R.drawable.os26, R.drawable.os27, R.drawable.os28,
            R.drawable.os29, R.drawable.os30, R.drawable.os31,
            R.drawable.os32, R.drawable.os33, R.drawable.os34,
            R.drawable.os35, R.drawable.os36, R.drawable.os37,
            R.drawable.os38, R.drawable.os39, R.drawable.os40,
            R.drawable.os41, R.drawable.os42, R.drawable.os43,
            R.drawable.os44, R.drawable.os45};

    /**
     * Sticker arrays vary in length: animal 6, arrow 6, banner 10, birthday 10, car 8, cartoon 5
     * and party 4. Code that indexes them must check each array's length rather than assume a
     * shared size.
     */
    public static int[] animalStickerIds = {R.drawable.sticker_animal_1,
            R.drawable.sticker_animal_2,
            R.drawable.sticker_animal_3,
            R.drawable.sticker_animal_4,
            R.drawable.sticker_animal_5,
            R.drawable.sticker_animal_6};

    public static int[] arrowStickerIds = {R.drawable.sticker_arrow_1,
            R.drawable.sticker_arrow_2,
            R.drawable.sticker_arrow_3,
            R.drawable.sticker_arrow_4,
            R.drawable.sticker_arrow_5,
            R.drawable.sticker_arrow_6};


    public static int[] bannerStickerIds = {R.drawable.sticker_banner_1,
            R.drawable.sticker_banner_2,
            R.drawable.sticker_banner_3,
            R.drawable.sticker_banner_4,
            R.drawable.sticker_banner_5,
            R.drawable.sticker_banner_6,
            R.drawable.sticker_banner_7,
            R.drawable.sticker_banner_8,
            R.drawable.sticker_banner_9,
            R.drawable.sticker_banner_10};

    public static int[] birthdayStickerIds = {R.drawable.sticker_birthday_1,
            R.drawable.sticker_birthday_2,
            R.drawable.sticker_birthday_3,
            R.drawable.sticker_birthday_4,
            R.drawable.sticker_birthday_5,
            R.drawable.sticker_birthday_6,
            R.drawable.sticker_birthday_7,
            R.drawable.sticker_birthday_8,
            R.drawable.sticker_birthday_9,
            R.drawable.sticker_birthday_10};

    public static int[] carStickerIds = {R.drawable.sticker_car_1,
            R.drawable.sticker_car_2,
            R.drawable.sticker_car_3,
            R.drawable.sticker_car_4,
            R.drawable.sticker_car_5,
            R.drawable.sticker_car_6,
            R.drawable.sticker_car_7,
            R.drawable.sticker_car_8
    };

    public static int[] cartoonStickerIds = {R.drawable.sticker_cartoon_1,
            R.drawable.sticker_cartoon_2,
            R.drawable.sticker_cartoon_3,
            R.drawable.sticker_cartoon_4,
            R.drawable.sticker_cartoon_5};

    public static int[] decorationStickerIds = {R.drawable.sticker_decoration_1,
            R.drawable.sticker_decoration_2,
            R.drawable.sticker_decoration_3,
            R.drawable.sticker_decoration_4,
            R.drawable.sticker_decoration_5,
            R.drawable.sticker_decoration_6};

    /**
     * Nine entries. The resource names use the spelling coffe, and the field name does not match
     * it.
     */
    public static int[] coffeeStickerIds = {R.drawable.sticker_coffe_1,
            R.drawable.sticker_coffe_2,
            R.drawable.sticker_coffe_3,
            R.drawable.sticker_coffe_4,
            R.drawable.sticker_coffe_5,
            R.drawable.sticker_coffe_6,
            R.drawable.sticker_coffe_7,
            R.drawable.sticker_coffe_8,
            R.drawable.sticker_coffe_9};

    public static int[] collegeStickerIds = {R.drawable.sticker_college_1,
            R.drawable.sticker_college_2,
            R.drawable.sticker_college_3,
            R.drawable.sticker_college_4,
            R.drawable.sticker_college_5,
            R.drawable.sticker_college_6,
            R.drawable.sticker_college_7,
            R.drawable.sticker_college_8,
            R.drawable.sticker_college_9};

    public static int[] emojiStickerIds = {R.drawable.sticker_emoji_1,
            R.drawable.sticker_emoji_2,
            R.drawable.sticker_emoji_3,
            R.drawable.sticker_emoji_4,
            R.drawable.sticker_emoji_5,
            R.drawable.sticker_emoji_6,
            R.drawable.sticker_emoji_7,
            R.drawable.sticker_emoji_8,
            R.drawable.sticker_emoji_9,
            R.drawable.sticker_emoji_10
    };

    public static int[] festivalStickerIds = {R.drawable.sticker_festival_1,
            R.drawable.sticker_festival_2,
            R.drawable.sticker_festival_3,
            R.drawable.sticker_festival_4,
            R.drawable.sticker_festival_5,
            R.drawable.sticker_festival_6,
            R.drawable.sticker_festival_7,
            R.drawable.sticker_festival_8,
            R.drawable.sticker_festival_9};

    public static int[] halloweenStickerIds = {R.drawable.sticker_halloween_1,
            R.drawable.sticker_halloween_2,
            R.drawable.sticker_halloween_3,
            R.drawable.sticker_halloween_4,
            R.drawable.sticker_halloween_5,
            R.drawable.sticker_halloween_6,
            R.drawable.sticker_halloween_7,
            R.drawable.sticker_halloween_8,
            R.drawable.sticker_halloween_9};

    public static int[] loveStickerIds = {R.drawable.sticker_love_1,
            R.drawable.sticker_love_2,
            R.drawable.sticker_love_3,
            R.drawable.sticker_love_4,
            R.drawable.sticker_love_5,
            R.drawable.sticker_love_6,
            R.drawable.sticker_love_7,
            R.drawable.sticker_love_8,
            R.drawable.sticker_love_9};

    public static int[] musicStickerIds = {R.drawable.sticker_music_1,
            R.drawable.sticker_music_2,
            R.drawable.sticker_music_3,
            R.drawable.sticker_music_4,
            R.drawable.sticker_music_5,
            R.drawable.sticker_music_6,
            R.drawable.sticker_music_7,
            R.drawable.sticker_music_8,
            R.drawable.sticker_music_9};

    public static int[] natureStickerIds = {R.drawable.sticker_nature_1,
            R.drawable.sticker_nature_2,
            R.drawable.sticker_nature_3,
            R.drawable.sticker_nature_4,
            R.drawable.sticker_nature_5,
            R.drawable.sticker_nature_6,
            R.drawable.sticker_nature_7,
            R.drawable.sticker_nature_8,
            R.drawable.sticker_nature_9
    };

    public static int[] offerStickerIds = {R.drawable.sticker_offer_1,
            R.drawable.sticker_offer_2,
            R.drawable.sticker_offer_3,
            R.drawable.sticker_offer_4,
            R.drawable.sticker_offer_5,
            R.drawable.sticker_offer_6,
            R.drawable.sticker_offer_7,
            R.drawable.sticker_offer_8,
            R.drawable.sticker_offer_9,
            R.drawable.sticker_offer_10};

    public static int[] partyStickerIds = {R.drawable.sticker_party_1,
            R.drawable.sticker_party_2,
            R.drawable.sticker_party_3,
            R.drawable.sticker_party_4};

    public static int[] ribbonStickerIds = {R.drawable.sticker_ribbon_1,
            R.drawable.sticker_ribbon_2,
            R.drawable.sticker_ribbon_3,
            R.drawable.sticker_ribbon_4,
            R.drawable.sticker_ribbon_5,
            R.drawable.sticker_ribbon_6,
            R.drawable.sticker_ribbon_7,
            R.drawable.sticker_ribbon_8,
            R.drawable.sticker_ribbon_9,
            R.drawable.sticker_ribbon_10};

    public static int[] saleStickerIds = {R.drawable.sticker_sale_1,
            R.drawable.sticker_sale_2,
            R.drawable.sticker_sale_3,
            R.drawable.sticker_sale_4,
            R.drawable.sticker_sale_5,
            R.drawable.sticker_sale_6,
            R.drawable.sticker_sale_7,
            R.drawable.sticker_sale_8,
            R.drawable.sticker_sale_9};

    /**
     * Nine shape drawables, shap1 to shap9, held apart from the sticker_ arrays.
     */
    public static int[] shapeIds = {R.drawable.shap1, R.drawable.shap2, R.drawable.shap3,
            R.drawable.shap4,
            R.drawable.shap5, R.drawable.shap6, R.drawable.shap7, R.drawable.shap8,
            R.drawable.shap9};

    public static int[] sportStickerIds = {R.drawable.sticker_sport_1,
            R.drawable.sticker_sport_2,
            R.drawable.sticker_sport_3,
            R.drawable.sticker_sport_4,
            R.drawable.sticker_sport_5,
            R.drawable.sticker_sport_6,
            R.drawable.sticker_sport_7,
            R.drawable.sticker_sport_8,
            R.drawable.sticker_sport_9,
            R.drawable.sticker_sport_10};

    /**
     * Forty-one entries, btxt0 through btxt40. Unlike the other arrays this one starts at 0, so
     * btxt(n) sits at index n.
     */
    public static int[] textStyleIds = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2,
            R.drawable.btxt3, R.drawable.btxt4, R.drawable.btxt5, R.drawable.btxt6, R.drawable.btxt7,
            R.drawable.btxt8,
            R.drawable.btxt9, R.drawable.btxt10, R.drawable.btxt11, R.drawable.btxt12,
            R.drawable.btxt13, R.drawable.btxt14, R.drawable.btxt15, R.drawable.btxt16,
            R.drawable.btxt17, R.drawable.btxt18, R.drawable.btxt19, R.drawable.btxt20,
            R.drawable.btxt21, R.drawable.btxt22, R.drawable.btxt23, R.drawable.btxt24,
            R.drawable.btxt25, R.drawable.btxt26, R.drawable.btxt27, R.drawable.btxt28,
            R.drawable.btxt29, R.drawable.btxt30, R.drawable.btxt31, R.drawable.btxt32,
            R.drawable.btxt33, R.drawable.btxt34, R.drawable.btxt35, R.drawable.btxt36,
            R.drawable.btxt37, R.drawable.btxt38, R.drawable.btxt39, R.drawable.btxt40};

    public static int[] watercolorIds = {R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4,
            R.drawable.w5};

    public static int[] woodIds = {R.drawable.wo1, R.drawable.wo2, R.drawable.wo3, R.drawable.wo4,
            R.drawable.wo5};

    // Draws a dashed guide grid splitting the area into quarters, with a dark line offset by 2px as shadow.
    public static Bitmap createGridBitmap(Activity activity, int width, int height) {

        // ARGB_8888 starts fully transparent, so only the drawn lines show when this bitmap is
        // laid over a poster.
        Bitmap gridBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(gridBackground);

        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        // Stroke width is 2 dp converted to pixels, but the dash pattern {5, 5} with phase 1 is in
        // raw pixels and does not scale with density.
        whitePaint.setStrokeWidth(BitmapUtils.dpToPx(activity, 2));
        whitePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        whitePaint.setStyle(Paint.Style.STROKE);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStrokeWidth(BitmapUtils.dpToPx(activity, 2));
        shadowPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        shadowPaint.setStyle(Paint.Style.STROKE);

        // Integer division places each line on a whole pixel. For width 1080 the vertical lines
        // fall at x = 270, 540 and 810; for width 1081 they fall at 270, 540 and 810 as well,
        // because the remainder is dropped.
        canvas.drawLine((int) (1 * width / 4), 0, (int) (1 * width / 4), height, whitePaint);
        canvas.drawLine((int) (2 * width / 4), 0, (int) (2 * width / 4), height, whitePaint);
        canvas.drawLine((int) (3 * width / 4), 0, (int) (3 * width / 4), height, whitePaint);

        canvas.drawLine(0, (int) (1 * height / 4), width, (int) (1 * height / 4), whitePaint);
        canvas.drawLine(0, (int) (2 * height / 4), width, (int) (2 * height / 4), whitePaint);
        canvas.drawLine(0, (int) (3 * height / 4), width, (int) (3 * height / 4), whitePaint);

        // The shadow lines are drawn after the white ones and sit a fixed 2 px right or down.
        // Where the two strokes overlap the black stroke is on top: with a 6 px stroke, the white
        // line at x=270 covers 267–273, the black one at 272 covers 269–275, and only 267–269
        // stays white.
        canvas.drawLine((int) (1 * width / 4) + 2, 0, (int) (1 * width / 4) + 2, height,
                shadowPaint);
        canvas.drawLine((int) (2 * width / 4) + 2, 0, (int) (2 * width / 4) + 2, height,
                shadowPaint);
        canvas.drawLine((int) (3 * width / 4) + 2, 0, (int) (3 * width / 4) + 2, height,
                shadowPaint);

        canvas.drawLine(0, (int) (1 * height / 4) + 2, width, (int) (1 * height / 4) + 2,
                shadowPaint);
        canvas.drawLine(0, (int) (2 * height / 4) + 2, width, (int) (2 * height / 4) + 2,
                shadowPaint);
        canvas.drawLine(0, (int) (3 * height / 4) + 2, width, (int) (3 * height / 4) + 2,
                shadowPaint);
        return gridBackground;
    }



    /**
     * Returns a new ARGB_8888 bitmap the same size as background, filled with resource
     * patternResId tiled in both directions. Only the dimensions of background are used; its pixels are not drawn into
     * the result.
     */
    public static Bitmap createPatternBitmap(Activity activity, int patternResId, Bitmap background) {
        Rect rect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Paint paint = new Paint();
        // The tile side in pixels is the seek bar's progress plus 10, so a progress of 0 still
        // yields a 10×10 tile and createScaledBitmap never gets a zero size.
        // CoverMakerActivity.patternSizeSeekBar must already be set when this runs.
        int progress = CoverMakerActivity.patternSizeSeekBar.getProgress() + 10;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled=false decodes the resource at its stored pixel size, with no density scaling,
        // before it is resized to the tile size.
        options.inScaled = false;
        // The tile repeats on both axes from the canvas origin, so the top-left corner always
        // shows a whole tile and any partial tiles fall on the right and bottom edges.
        BitmapShader bitmapShader = new BitmapShader(Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(activity.getResources(), patternResId, options),
                progress, progress, true),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        Bitmap bg = Bitmap.createBitmap(background.getWidth(), background.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas baseCanvas = new Canvas(bg);
        baseCanvas.drawRect(rect, paint);
        return bg;
    }


    /**
     * Decodes the image behind imageUri at a reduced size and turns it upright using its EXIF
     * rotation. The size limit is the larger of targetWidth and targetHeight. Returns null if an
     * OutOfMemoryError occurs. IOExceptions from opening or closing the descriptor reach the
     * caller.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri imageUri,
                                          float targetWidth, float targetHeight) throws IOException {
        Bitmap dst;
        ParcelFileDescriptor parcelFileDescriptor = null;

        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "r");
            // The same descriptor is used for both the bounds pass and the full decode, and it is
            // closed once the method is done with it, whatever the outcome.
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options opts = new BitmapFactory.Options();

            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory,
            // so the sample factor can be chosen before the real decode.
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            // The limit is the larger target side, truncated to int. For targets 1080 by 1920.7
            // the limit is 1920.
            int multiplier = (int) (targetWidth <= targetHeight ? targetHeight : targetWidth);

            // A fresh Options object is used so inJustDecodeBounds is false and this decode really
            // allocates pixels. Only inSampleSize is set, chosen by BitmapUtils from the source
            // bounds and the limit.
            opts2.inSampleSize = BitmapUtils.computeSampleSize(opts.outWidth,
                    opts.outHeight, multiplier);
            Bitmap src = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts2);
            Matrix matrix = new Matrix();

            // Scaling is added only if sampling left either side above the limit. Otherwise the
            // matrix keeps scale 1. Example: limit 800 and sampled source 1000×750, where
            // computeDecodeOptions returns 800×600, give x and y factors of 0.8 each.
            if (src.getWidth() > multiplier || src.getHeight() > multiplier) {
                BitmapFactory.Options computeDecodeOptions =
                        BitmapUtils.computeDecodeOptions(src.getWidth(),
                                src.getHeight(), multiplier);

                matrix.postScale((float) computeDecodeOptions.outWidth / (float) src.getWidth(),
                        (float) computeDecodeOptions.outHeight / (float) src.getHeight());
            }

            // The Uri is turned into a file path because ExifHelper reads orientation by path, not
            // by Uri.
            String photoPath = BitmapUtils.resolvePath(imageUri, context);
            // Build.VERSION.SDK holds the API level as a string, so it is parsed to an int before
            // the comparison.
            int version = Integer.valueOf(Build.VERSION.SDK).intValue();
            if (version > 4) {
                int orientation = ExifHelper.getRotation(photoPath);

                // The rotation is added after the scale, so it turns the already scaled image. A
                // 90 or 270 degree value swaps the output's width and height.
                if (orientation != 0) {
                    matrix.postRotate((float) orientation);
                }

            }
            // With a matrix, Bitmap.createBitmap shifts the transformed bounds back to the origin,
            // so a rotated result lands fully inside the new bitmap. filter=true smooths the
            // scaled pixels.
            dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The null check covers the case where openFileDescriptor threw before the variable
            // was assigned.
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        }

        return dst;
    }

    /**
     * Each call loads the font file from assets again; nothing here caches the Typeface.
     */
    public static Typeface getBoldTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "font/Roboto-Bold.ttf");
    }


    /**
     * Resources.getString drops any styling markup in the string resource, so the returned
     * sequence holds plain text. The builder and subSequence give the caller a new CharSequence
     * object.
     */
    public static CharSequence getResourceText(Context context, int resId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ssb = new SpannableString(context.getResources().getString(resId));

        builder.append(ssb);
        return builder.subSequence(0, builder.length());
    }

    /**
     * Writes a PNG to <external storage>/Android/data/<package>/.PosterMaker/Resource/.Thumbnail
     * Maker Stickers/Mydesigns/thumb-<millis>.png and returns its absolute path. On any exception
     * it shows a toast and returns null.
     */
    public static String saveThumbnail(Activity activity, Bitmap bitmap) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + appContext.getPackageName() + "/.PosterMaker/Resource",
                ".Thumbnail Maker Stickers/Mydesigns");
        // The result of mkdirs is ignored. If the folder cannot be made, opening the output stream
        // throws, and the catch block handles it.
        direct.mkdirs();
        File file = new File(direct, "thumb-" + System.currentTimeMillis() + ".png");

        // The name includes the current millisecond, so a clash is rare. If one happens, the older
        // file is deleted and replaced.
        if (file.exists()) {
            file.delete();
        }
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MAINACTIVITY", "Exception" + e.getMessage());
            // Toast.makeText needs a thread with a Looper, so on error this method has to be
            // running on one, such as the main thread.
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.save_err), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Same folder layout as saveThumbnail but under the category1 subfolder, with names
     * raw1-<millis>.png. It takes no Activity, so it shows no toast, and it returns an empty
     * string instead of null when writing fails.
     */
    public static String saveRawImage(Bitmap bitmap) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + appContext.getPackageName() + "/.PosterMaker/Resource");
        direct = new File(direct, ".Thumbnail Maker Stickers/" + "category1");
        direct.mkdirs();
        File file = new File(direct, "raw1-" + System.currentTimeMillis() + ".png");
        // The path is taken before writing so it can be returned once the stream is closed.
        String path = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            return "";
        }

    }

    /**
     * Replaces the static stickerItems with a new list, then appends one StickerItem per array
     * element. An element missing any of the twenty keys makes getString throw, and that element
     * is skipped while later ones are still read. Numbers are turned into strings by getString, so
     * {"st_width": 200} yields "200".
     */
    private static ArrayList<StickerItem> parseStickerItems(JSONArray array) {
        stickerItems = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject itemObject = array.getJSONObject(i);

                StickerItem item = new StickerItem();
                item.field1 = itemObject.getString("st_field1");
                item.field2 = itemObject.getString("st_field2");
                item.field3 = itemObject.getString("st_field3");
                item.field4 = itemObject.getString("st_field4");
                item.height = itemObject.getString("st_height");
                item.hue = itemObject.getString("st_hue");
                item.image = itemObject.getString("st_image");
                item.order = itemObject.getString("st_order");
                item.resId = itemObject.getString("st_res_id");
                item.resUri = itemObject.getString("st_res_uri");
                item.rotation = itemObject.getString("st_rotation");
                item.scaleProgress = itemObject.getString("st_scale_prog");
                item.width = itemObject.getString("st_width");
                item.xPos = itemObject.getString("st_x_pos");
                item.xRotateProgress = itemObject.getString("st_x_rotateprog");
                item.yPos = itemObject.getString("st_y_pos");
                item.yRotateProgress = itemObject.getString("st_y_rotateprog");
                item.yRotation = itemObject.getString("st_y_rotation");
                item.zRotateProgress = itemObject.getString("st_z_rotateprog");
                item.stickerId = itemObject.getString("sticker_id");

                stickerItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The returned list is the same object now held in stickerItems.
        return stickerItems;
    }

    /**
     * Stores context in the static appContext, so passing an Activity keeps a reference to it
     * after the screen closes. The request URL is the stored base string with
     * posterthumb/posterthumb.json appended directly, so the base must end with a slash.
     */
    public static void fetchPosterThumbs(final Context context) {
        appContext = context;
        String url = new AppPreferences(appContext).getString("getPackagenamee") + "posterthumb/posterthumb.json";
        // The raw Response.Listener type gives an Object, which is cast to String; Volley calls
        // these listeners on the main thread.
        StringRequest req = new StringRequest(url, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                // execute() runs the task on AsyncTask's default serial executor, and onPreExecute
                // clears posterCategories on the main thread before parsing starts.
                new PosterThumbLoadTask((String) response, context).execute(new Void[0]);
            }
        }, new Response.ErrorListener() {
            // Errors are dropped silently, so after a failed request posterCategories keeps
            // whatever it held before.
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        });
        // Each call creates a new Volley RequestQueue rather than reusing one.
        Volley.newRequestQueue(context).add(req);
    }


    /**
     * Does nothing if sticker_info.json is absent, which leaves stickerItems unchanged. On API 11
     * and up the task runs on the thread pool, so it does not wait behind tasks started with
     * execute().
     */
    public static void loadStickerInfo(File rootFile) {
        final File sticker_info_File = new File(rootFile, "sticker_info.json");

        if (sticker_info_File.exists()) {
            if (Build.VERSION.SDK_INT >= 11) {
                new StickerInfoLoadTask(sticker_info_File.getAbsolutePath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                new StickerInfoLoadTask(sticker_info_File.getAbsolutePath()).execute(new Void[0]);
            }
        }
    }

    /**
     * Expects {"PostersThumb": {"<category>": ["<image>", ...], ...}}. Each key becomes a
     * PosterCategory holding its strings. Any exception ends parsing, but categories already added
     * stay in the list.
     */
    static void parsePosterThumbs(String jsonResponse) {
        try {
            JSONObject jObj = new JSONObject(jsonResponse);
            JSONObject postersObj = jObj.getJSONObject("PostersThumb");
            Iterator<String> iterator = postersObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                ArrayList<String> imgs = new ArrayList<>();
                JSONArray array = (JSONArray) postersObj.get(key);
                for (int i = 0; i < array.length(); i++) {
                    // A non-string entry makes this cast throw ClassCastException, which ends the
                    // whole parse at this point.
                    imgs.add((String) array.get(i));
                }
                PosterCategory posterCategory = new PosterCategory(key, imgs);
                posterCategories.add(posterCategory);
            }
            // The one-second sleep runs on the task's worker thread and delays the task's
            // completion. An interruption falls into the catch block below.
            Thread.sleep(1000);
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());
        }
    }

    /**
     * Returns the result of compress, or false if anything throws. Only a mutable copy is written
     * and recycled, so the caller's bitmap stays usable. An existing file at filepath is truncated
     * and overwritten.
     */
    public static boolean saveBitmapToFile(Activity activity, Bitmap bitmap, String filepath) {
        bitmap = bitmap.copy(bitmap.getConfig(), true);
        File file = new File(filepath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            bitmap.recycle();
            // The media scanner broadcast asks the system to index the new file so gallery apps
            // can list it.
            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            return false;
        }
    }

    /**
     * Like getBoldTypeface, this reads the font asset again on every call.
     */
    public static Typeface getMediumTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "font/Roboto-Medium.ttf");
    }

    /**
     * Mirrors parseStickerItems for the ten text keys. It replaces textItems first, and an element
     * missing a key is skipped while the rest are kept.
     */
    private static ArrayList<TextItem> parseTextItems(JSONArray array) {
        textItems = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject itemObject = array.getJSONObject(i);

                TextItem item = new TextItem();
                item.fontFamily = itemObject.getString("font_family");
                item.text = itemObject.getString("text");
                item.textId = itemObject.getString("text_id");
                item.textColor = itemObject.getString("txt_color");
                item.height = itemObject.getString("txt_height");
                item.order = itemObject.getString("txt_order");
                item.rotation = itemObject.getString("txt_rotation");
                item.width = itemObject.getString("txt_width");
                item.xPos = itemObject.getString("txt_x_pos");
                item.yPos = itemObject.getString("txt_y_pos");
                textItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return textItems;
    }

    /**
     * Unlike fetchPosterThumbs, this does not assign appContext. On success BackgroundLoadTask
     * resets and refills backgroundCategories; errors are ignored.
     */
    public static void fetchBackgrounds(final Context context) {
        String url = new AppPreferences(context).getString("getPackagenamee") + "backgrounds/backgrounds.json";
        StringRequest req = new StringRequest(url, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                new BackgroundLoadTask((String) response, context).execute(new Void[0]);
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(context).add(req);
    }

    /**
     * Does nothing if text_info.json is absent; otherwise it reads the file on the thread pool
     * from API 11 on.
     */
    public static void loadTextInfo(File rootFile) {
        final File text_info_File = new File(rootFile, "text_info.json");
        if (text_info_File.exists()) {
            if (Build.VERSION.SDK_INT >= 11) {
                new TextInfoLoadTask(text_info_File.getAbsolutePath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                new TextInfoLoadTask(text_info_File.getAbsolutePath()).execute(new Void[0]);
            }
        }
    }

    /**
     * Maps the whole file read-only and decodes it with the platform default charset, which is
     * UTF-8 on Android. Expects {"sticker_info": [...]}. An empty array leaves stickerItems
     * untouched, and every failure is printed and swallowed.
     */
    public static void readStickerInfo(String jsonFile) {
        try {
            File file = new File(jsonFile);
            FileInputStream stream = new FileInputStream(file);
            FileChannel fc = stream.getChannel();
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            String jsonResponse = Charset.defaultCharset().decode(bb).toString();
            // Closing the stream after mapping is fine, because a MappedByteBuffer stays valid
            // after its channel is closed.
            stream.close();
            JSONObject jObj = new JSONObject(jsonResponse);
            JSONArray array = jObj.getJSONArray("sticker_info");
            if (array.length() > 0) {
                parseStickerItems(array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyHintTypeface(Activity activity) {
        LayoutInflater li = activity.getLayoutInflater();
        View popup_onTime = li.inflate(R.layout.tooltip_hint_more_option, null);
        TextView txt_hint = (TextView) popup_onTime.findViewById(R.id.txthint);
        txt_hint.setTypeface(PosterAssets.getMediumTypeface(activity));
    }

    /**
     * Each call loads a new Animation instance, so two views animated at once do not share timing
     * state.
     */
    public static Animation getSlideUpAnimation(Activity activity) {
        return AnimationUtils.loadAnimation(activity, R.anim.slide_up);
    }

    /**
     * Same flow as fetchBackgrounds, for stickers/stickers.json. StickerLoadTask rebuilds
     * stickerCategories, and a failed request leaves the old list in place.
     */
    public static void fetchStickers(final Context context) {
        String url = new AppPreferences(context).getString("getPackagenamee") + "stickers/stickers.json";
        StringRequest req = new StringRequest(url, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                new StickerLoadTask((String) response, context).execute(new Void[0]);
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(context).add(req);
    }

    /**
     * Same read path as readStickerInfo, with the top-level key text_info. An empty array keeps
     * the previous textItems.
     */
    public static void readTextInfo(String jsonFile) {
        try {
            File file = new File(jsonFile);
            FileInputStream stream = new FileInputStream(file);
            FileChannel fc = stream.getChannel();
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            String jsonResponse = Charset.defaultCharset().decode(bb).toString();
            stream.close();
            JSONObject jObj = new JSONObject(jsonResponse);
            JSONArray array = jObj.getJSONArray("text_info");
            if (array.length() > 0) {
                parseTextItems(array);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Animation getSlideDownAnimation(Activity activity) {
        return AnimationUtils.loadAnimation(activity, R.anim.slide_down);
    }

    /**
     * Runs readStickerInfo off the main thread. onPreExecute and onPostExecute only call super, so
     * the sole result is the static stickerItems list.
     */
    public static final class StickerInfoLoadTask extends AsyncTask<Void, Void, Void> {
        String filePath;

        StickerInfoLoadTask(String path) {
            this.filePath = path;
        }

        protected final void onPreExecute() {
            super.onPreExecute();
        }

        protected final Void doInBackground(Void... voids) {
            try {
                readStickerInfo(this.filePath);
                return null;
            } catch (Exception e) {
                Log.v("Exception :", e.getMessage());
                return null;
            }
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Holds the raw JSON text from the poster thumb request. onPreExecute gives posterCategories a
     * new empty list before the worker parses, so a second fetch does not append onto the first
     * fetch's categories.
     */
    public static final class PosterThumbLoadTask extends AsyncTask<Void, Void, Void> {

        String response;
        Context context;

        PosterThumbLoadTask(String response, Context context) {
            this.response = response;
            this.context = context;
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            posterCategories = new ArrayList<>();
        }

        protected final Void doInBackground(Void... voids) {
            parsePosterThumbs(response);
            return null;
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Same shape as PosterThumbLoadTask, feeding parseBackgrounds after backgroundCategories is
     * reset on the main thread.
     */
    public static final class BackgroundLoadTask extends AsyncTask<Void, Void, Void> {
        String response;
        Context context;

        BackgroundLoadTask(String response, Context context) {
            this.response = response;
            this.context = context;
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            backgroundCategories = new ArrayList<>();
        }

        protected final Void doInBackground(Void... voids) {
            parseBackgrounds(response);
            return null;
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Expects {"Backgrounds": [{"category": ..., "items": ...}, ...]}. getString turns an items
     * value that is an array or object into its JSON text, and BackgroundCategory receives that
     * text. An element that fails stops the loop, and earlier categories stay in the list.
     */
    static void parseBackgrounds(String jsonResponse) {
        try {
            JSONObject jObj = new JSONObject(jsonResponse);
            JSONArray array = jObj.getJSONArray("Backgrounds");
            for (int i = 0; i < array.length(); i++) {
                JSONObject bgObject = array.getJSONObject(i);
                String category = bgObject.getString("category");
                String items = bgObject.getString("items");
                BackgroundCategory backgroundCategory = new BackgroundCategory(category, items);
                backgroundCategories.add(backgroundCategory);
            }
            Thread.sleep(1000);
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());

        }
    }

    /**
     * Same shape as BackgroundLoadTask, resetting stickerCategories and then running
     * parseStickers.
     */
    public static final class StickerLoadTask extends AsyncTask<Void, Void, Void> {
        String response;
        Context context;

        StickerLoadTask(String response, Context context) {
            this.response = response;
            this.context = context;
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            stickerCategories = new ArrayList<>();
        }

        protected final Void doInBackground(Void... voids) {
            parseStickers(response);
            return null;
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Reads the Stickers array the same way parseBackgrounds reads Backgrounds. category and items
     * are stored as strings, and the one-second sleep delays the task's completion.
     */
    static void parseStickers(String jsonResponse) {
        try {
            JSONObject jObj = new JSONObject(jsonResponse);
            JSONArray array = jObj.getJSONArray("Stickers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject stickerObject = array.getJSONObject(i);
                String category = stickerObject.getString("category");
                String items = stickerObject.getString("items");
                StickerCategory stickerCategory = new StickerCategory(category, items);
                stickerCategories.add(stickerCategory);
            }
            Thread.sleep(1000);
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());

        }
    }

    /**
     * Runs readTextInfo on a worker thread and reports nothing back; the only effect is the static
     * textItems list that readTextInfo may replace.
     */
    public static final class TextInfoLoadTask extends AsyncTask<Void, Void, Void> {
        String filePath;

        TextInfoLoadTask(String filePath) {
            this.filePath = filePath;
        }

        protected final void onPreExecute() {
            super.onPreExecute();
        }

        protected final Void doInBackground(Void... voids) {
            try {
                readTextInfo(this.filePath);
                return null;
            } catch (Exception e) {
                Log.v("Exception :", e.getMessage());
                return null;
            }
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
