/*
 * SQLite store of saved designs, shared through one process-wide instance. onCreate builds two
 * tables linked by TEMPLATE_ID. getUserTemplates reads the id and thumbnail of user designs for
 * the home grid. deletePoster removes a design's components before its template row.
 * CoverMakerActivity.saveTemplateComponents writes COMPONENTS rows through getWritableDatabase, so
 * the column names here are shared with it.
 */
package app.socialmedia.socialmediapostmaker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.socialmedia.socialmediapostmaker.data.PosterItem;

import java.util.ArrayList;

/**
 * The saved designs: a TEMPLATES row per design and a COMPONENTS row per item on its poster.
 */
public final class DatabaseHandler extends SQLiteOpenHelper {
    private static DatabaseHandler instance;

    private DatabaseHandler(Context context) {
        // Database version 1; SQLiteOpenHelper calls onUpgrade only when an existing file has a
        // lower version than this number.
        super(context, "poster_maker.db", null, 1);
    }

    /**
     * One instance per process, on the application context.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        // synchronized stops two threads from both seeing null and building two helpers.
        if (instance == null) {
            // The application context is kept instead of the caller, so the static field never
            // holds an activity.
            instance = new DatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TEMPLATES (TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " THUMB_URI TEXT, FRAME_NAME TEXT, RATIO TEXT, PROFILE_TYPE TEXT, SEEK_VALUE TEXT,"
                + " TYPE TEXT, TEMP_PATH TEXT, TEMP_COLOR TEXT, OVERLAY_NAME TEXT,"
                + " OVERLAY_OPACITY INTEGER, OVERLAY_BLUR INTEGER)");
        db.execSQL("CREATE TABLE COMPONENTS (COMPONENT_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " TEMPLATE_ID INTEGER, TYPE TEXT, TEXT TEXT, IMAGE TEXT, FONT TEXT,"
                + " TEXT_COLOR INTEGER, SHADOW_COLOR INTEGER, TINT_COLOR INTEGER, X_POS REAL, Y_POS REAL,"
                + " WIDTH INTEGER, HEIGHT INTEGER, ITEM_ORDER INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The user's saved designs (TYPE "USER"), newest first.
     */
    public final ArrayList<PosterItem> getUserTemplates() {
        ArrayList<PosterItem> items = new ArrayList<>();
        // Columns are requested in this order, so below index 0 is TEMPLATE_ID and index 1 is
        // THUMB_URI; no matching rows gives an empty list, never null.
        Cursor cursor = getReadableDatabase().query("TEMPLATES", new String[]{"TEMPLATE_ID", "THUMB_URI"},
                "TYPE = ?", new String[]{"USER"}, null, null, "TEMPLATE_ID DESC");
        while (cursor.moveToNext()) {
            items.add(new PosterItem(cursor.getInt(0), cursor.getString(1)));
        }
        // Closed once the rows are copied out; the PosterItems keep no link to the cursor.
        cursor.close();
        return items;
    }

    /**
     * Removes the template and its components; answers whether a template row went.
     */
    public final boolean deletePoster(int templateId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(templateId)};
        // Components go by the same id, but only the TEMPLATES delete decides the answer: a
        // template with no components still answers true, and an unknown id answers false.
        db.delete("COMPONENTS", "TEMPLATE_ID = ?", args);
        return db.delete("TEMPLATES", "TEMPLATE_ID = ?", args) > 0;
    }
}
