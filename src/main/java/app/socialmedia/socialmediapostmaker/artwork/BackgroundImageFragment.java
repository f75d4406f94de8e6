/*
 * Builds a horizontal strip of background artwork for one category and reports the user's pick to
 * the host activity. A static factory stores the category in the fragment arguments. onCreateView
 * reads it back, points the shared artworkIds array and a folder name at that category's assets,
 * builds a BackgroundImageAdapter and installs it through setupRecyclerView. If anything in that
 * selection throws, the banner set is used instead. Last, a callback on the adapter turns each
 * selection into an onArtworkSelected call carrying the position, this fragment's category and the
 * file name.
 */
package app.socialmedia.socialmediapostmaker.artwork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.adapter.BackgroundImageAdapter;
import app.socialmedia.socialmediapostmaker.listener.ArtworkListener;
import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.ads.AdPolicy;
import app.socialmedia.socialmediapostmaker.main.BackgrounImageActivity;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;

/**
 * Must be hosted by an activity that implements ArtworkListener, because onCreateView casts
 * getActivity() to that type and any other host fails there with ClassCastException.
 */
public final class BackgroundImageFragment extends Fragment {
  /**
   * Static, so one array is shared by every instance: each onCreateView overwrites it, and the
   * last fragment to build its view decides what any reader of this field sees.
   */
  public static int[] artworkIds;
  BackgroundImageAdapter adapter;
  /**
   * Copied from the "category" argument in onCreateView and passed back with every selection, so
   * the listener can tell which strip the pick came from.
   */
  public int category;
  ArtworkListener listener;
  BackgrounImageActivity backgroundActivity;
  RecyclerView recyclerView;
  float screenHeight;
  float screenWidth;
  int fallbackCategory;
  private String folderName;

  /**
   * Stores the category under "category" and a fixed orientation of 1 under "orientation".
   * onCreateView reads back only the category, so the fragment must be created here or given those
   * arguments some other way.
   */
  public static BackgroundImageFragment newInstance(int category) {
    BackgroundImageFragment fragment = new BackgroundImageFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("orientation", 1);
    bundle.putInt("category", category);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void setupRecyclerView() {
    // The list is horizontal and not reversed. This installs the current adapter
    // field, so it must run after that field is set.
    this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
    this.recyclerView.setHasFixedSize(true);
    this.recyclerView.setAdapter(this.adapter);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    View view = inflater.inflate(R.layout.main_fragment, container, false);

    backgroundActivity = new BackgrounImageActivity();
    recyclerView = (RecyclerView) view.findViewById(R.id.overlay_artwork);
    // The host activity is the selection listener, and this cast happens once per view creation.
    listener = (ArtworkListener) getActivity();

    // Records the display size in pixels from the window's default display and stores it as
    // floats.
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager()
        .getDefaultDisplay()
        .getMetrics(metrics);
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;

    // getArguments() is non-null only when an arguments bundle was set, as newInstance does.
    category = getArguments().getInt("category");

    // Anything thrown while picking assets, building the adapter or installing it drops to the
    // banner fallback in the catch block.
    try {

      // Each case from 0 to 14 follows one pattern: pick an id array, pick a folder whose numeric
      // prefix is the category plus one, build the adapter, then install it. For example, category
      // 3 selects collageIds and "4_Cats".
      switch (category) {
        case 0:
          artworkIds = PosterAssets.bannerIds;
          folderName = "1_Birthday";
          // When AdPolicy.isEnabled() is true, the adapter also gets the image paths stored for
          // this category in PosterAssets.backgroundCategories; otherwise it gets null in their
          // place. The list lookup by category index can throw, and that leads to the fallback.
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 1:
          artworkIds = PosterAssets.bokehIds;
          folderName = "2_Bokeh";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 2:
          artworkIds = PosterAssets.brushIds;
          folderName = "3_Brick";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 3:
          artworkIds = PosterAssets.collageIds;
          folderName = "4_Cats";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 4:
          artworkIds = PosterAssets.chalkIds;
          folderName = "5_Chevron";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 5:
          artworkIds = PosterAssets.doodleIds;
          folderName = "6_Dogs";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 6:
          artworkIds = PosterAssets.flowerIds;
          folderName = "7_Fall";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 7:
          artworkIds = PosterAssets.flareIds;
          folderName = "8_Flower";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 8:
          artworkIds = PosterAssets.gradientIds;
          folderName = "9_Glitter";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 9:
          artworkIds = PosterAssets.heartIds;
          folderName = "10_Halloween";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 10:
          artworkIds = PosterAssets.lightIds;
          folderName = "11_Love";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 11:
          artworkIds = PosterAssets.watercolorIds;
          folderName = "12_Watercolor";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 12:
          artworkIds = PosterAssets.woodIds;
          folderName = "13_Wood";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 13:
          artworkIds = PosterAssets.furnitureIds;
          folderName = "14_Fun";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
        case 14:
          artworkIds = PosterAssets.mosaicIds;
          folderName = "15_Mix";
          adapter =
              AdPolicy.isEnabled() ? new BackgroundImageAdapter(getActivity(), artworkIds,
                      PosterAssets.backgroundCategories.get(category).imagePaths, folderName, category)
                  : new BackgroundImageAdapter(getActivity(), artworkIds, null,
                      folderName, category);
          setupRecyclerView();
          break;
      }
    } catch (Exception e) {
      // The fallback uses the banner ids with the three-argument constructor. It passes the
      // array's own length as the count and gives no folder name or path list.
      artworkIds = PosterAssets.bannerIds;
      adapter = new BackgroundImageAdapter(getActivity(),
          PosterAssets.bannerIds, PosterAssets.bannerIds.length);
      setupRecyclerView();
    }

    // Set after the switch so that whichever adapter ended up in the field, normal or fallback,
    // gets the callback.
    adapter.listener = new ImageLoadCallback() {
      @Override
      public final void onItemSelected(Object index, Object name, Object extra) {
        // The adapter passes boxed values as Object, so a non-Integer index or non-String name
        // throws ClassCastException here. The third argument is ignored.
        Integer position = (Integer) index;
        String filename = (String) name;
        listener.onArtworkSelected(position, category, filename);
      }
    };

    return view;
  }


}
