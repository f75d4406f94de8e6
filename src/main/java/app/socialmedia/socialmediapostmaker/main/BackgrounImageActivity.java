/*
 * Background picker, opened from the cover list with a "ratio" extra. onCreate fills a horizontal
 * strip with categoryIcons; tapping an icon swaps in a BackgroundImageFragment for that index, and
 * category 0 is shown first. The fragment reports a pick through onArtworkSelected. That method
 * forwards the ratio, the category and either a drawable id or a file path to CoverMakerActivity.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.activity.BaseActivity;
import app.socialmedia.socialmediapostmaker.adapter.ResourceAdapter;
import app.socialmedia.socialmediapostmaker.artwork.BackgroundImageFragment;
import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.listener.ArtworkListener;

import java.util.ArrayList;

/**
 * The background chooser: a strip of the 15 categories above that category's backgrounds. A pick
 * opens the editor with the cover's ratio and that background.
 */
public class BackgrounImageActivity extends BaseActivity implements ArtworkListener {
    /**
     * The first bundled image of each background category, in BackgroundImageFragment's order.
     */
    public static final int[] categoryIcons = {PosterAssets.bannerIds[0], PosterAssets.bokehIds[0],
            PosterAssets.brushIds[0], PosterAssets.collageIds[0], PosterAssets.chalkIds[0],
            PosterAssets.doodleIds[0], PosterAssets.flowerIds[0], PosterAssets.flareIds[0],
            PosterAssets.gradientIds[0], PosterAssets.heartIds[0], PosterAssets.lightIds[0],
            PosterAssets.watercolorIds[0], PosterAssets.woodIds[0], PosterAssets.furnitureIds[0],
            PosterAssets.mosaicIds[0]};
    /**
     * Taken from the launching intent and passed on unchanged; it is null when the extra is
     * missing.
     */
    String ratio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_chooser);
        this.ratio = getIntent().getStringExtra("ratio");
        RecyclerView categoryList = (RecyclerView) findViewById(R.id.categoryList);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ResourceAdapter adapter = new ResourceAdapter(this, categoryIcons, categoryIcons);
        adapter.itemClickListener = new ImageLoadCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public final void onItemSelected(Integer position, String path, Activity activity) {
                // The strip position is used directly as the category, which works because
                // categoryIcons follows the fragment's order; path and activity are ignored.
                showCategory(position);
            }
        };
        categoryList.setAdapter(adapter);
        // Category 0 is loaded before any tap, so the screen never opens empty.
        showCategory(0);
    }

    /**
     * Replaces the shown category; BackgroundImageFragment keeps its ids in a static field, so
     * only one may live at a time.
     */
    final void showCategory(int category) {
        // replace() removes the previous fragment first, which the one-at-a-time rule relies on;
        // commit() is carried out later, not at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, BackgroundImageFragment.newInstance(category)).commit();
    }

    @Override
    public final void onArtworkSelected(int position, int category, String path) {
        Intent intent = new Intent(this, CoverMakerActivity.class);
        intent.putExtra("ratio", this.ratio);
        // The category is sent even with a bundled image; CoverMakerActivity reads it only when no
        // backgroundRes arrives, to pick the pattern image.
        intent.putExtra("category", category);
        // "null" marks a bundled image; anything else is a downloaded file.
        if (path.equals("null")) {
            // position indexes the artworkIds of the category currently on show.
            intent.putExtra("backgroundRes", BackgroundImageFragment.artworkIds[position]);
        } else {
            intent.putExtra("backgroundPath", path);
        }
        startActivity(intent);
    }
}
