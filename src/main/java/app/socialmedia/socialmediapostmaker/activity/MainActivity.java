/*
 * Home screen. On creation it seeds two stored settings, but only while they are still empty. It
 * then starts the three PosterAssets catalogue fetches and wires the create button to
 * SelectionCategories. The saved-designs grid is filled in onResume rather than onCreate, from
 * DatabaseHandler.getUserTemplates, so it matches the database every time the screen returns to
 * the front.
 */
package app.socialmedia.socialmediapostmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.adapter.SavedPosterAdapter;
import app.socialmedia.socialmediapostmaker.database.DatabaseHandler;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;
import app.socialmedia.socialmediapostmaker.main.SelectionCategories;
import app.socialmedia.socialmediapostmaker.utils.StorageHelper;

import java.util.ArrayList;

/**
 * The start: stores the settings the rest of the app reads, fetches the catalogue, and shows the
 * user's saved designs with a button to make a new one.
 */
public class MainActivity extends BaseActivity {
    /**
     * Designs whose font files can be downloaded; nothing fills it yet.
     */
    public static ArrayList<Design> designs = new ArrayList<>();
    /**
     * Bound once in onCreate; onResume gives it a fresh adapter each time, so there is no adapter
     * to update in place.
     */
    GridView savedGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A value already stored stays, so a run can point the app elsewhere.
        if (this.storage.getString("getPackagenamee").equals("")) {
            this.storage.putString("getPackagenamee", getString(R.string.content_server_url));
        }
        // Same rule as the setting above: when the image path is empty, it falls back to the
        // directory StorageHelper.getStorageDir returns for this context.
        if (this.storage.getString(PosterAssets.currentImagePath).equals("")) {
            this.storage.putString(PosterAssets.currentImagePath, StorageHelper.getStorageDir(this).getPath());
        }
        // The application context is passed, so the fetches hold no reference to this activity.
        PosterAssets.fetchPosterThumbs(getApplicationContext());
        PosterAssets.fetchBackgrounds(getApplicationContext());
        PosterAssets.fetchStickers(getApplicationContext());
        this.savedGrid = (GridView) findViewById(R.id.savedGrid);
        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The new design starts at SelectionCategories; this screen keeps no state about
                // it and learns of a saved design only through the database on the next onResume.
                startActivity(new Intent(MainActivity.this, SelectionCategories.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time, so a design saved in the editor shows on return.
        this.savedGrid.setAdapter(new SavedPosterAdapter(this,
                DatabaseHandler.getInstance(this).getUserTemplates(), "MY_TEMP", 0));
    }

    /**
     * A design with its downloadable font file names.
     */
    public static final class Design {
        public final ArrayList<String> fontFiles = new ArrayList<>();
    }
}
