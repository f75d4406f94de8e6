/*
 * Shows a horizontal strip of overlay artwork for one category and, when an item is picked, turns
 * it into a bitmap that fills the poster layout. onCreateView reads the category from the
 * arguments, selects an id array and folder name, builds a BackgroundImageAdapter and installs it
 * via setupRecyclerView, falling back to the banner set on any exception. The adapter callback
 * decodes the chosen image from a bundled resource or from a file, center-crops it to the current
 * size of CoverMakerActivity.mainLayout, stores the result in PosterAssets.cachedBitmap and sends
 * a broadcast. The bitmap travels only through that static field, and the intent carries just
 * string and boolean extras.
 */
package app.socialmedia.socialmediapostmaker.artwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import app.socialmedia.socialmediapostmaker.main.CoverMakerActivity;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;
import app.socialmedia.socialmediapostmaker.utility.BitmapUtils;

import java.io.File;

/**
 * The host activity must implement ArtworkListener, since onCreateView casts it to that type.
 */
public final class OverlayArtworkFragment extends Fragment {
  /**
   * An instance field, unlike the static one in BackgroundImageFragment. The selection callback
   * reads it at click time, so it indexes the array chosen when this fragment's view was created.
   */
  int[] artworkIds;
  BackgroundImageAdapter adapter;
  private String folderName;
  ArtworkListener listener;
  RecyclerView recyclerView;
  float screenHeight;
  float screenWidth;
  int fallbackCategory;

  private int category;

  /**
   * Both orientation and category go into the arguments, but onCreateView reads back only
   * "category".
   */
  public static OverlayArtworkFragment newInstance(int orientation, int category) {
    OverlayArtworkFragment fragment = new OverlayArtworkFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("orientation", orientation);
    bundle.putInt("category", category);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void setupRecyclerView() {
    // The list is horizontal and not reversed. This installs whatever adapter
    // the field holds, so it must run after the adapter is assigned.
    this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    this.recyclerView.setHasFixedSize(true);
    this.recyclerView.setAdapter(this.adapter);
  }

  @Override  // android.support.v4.app.Fragment
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // Inflates the same layout and RecyclerView id as the background picker.
    View view = inflater.inflate(R.layout.main_fragment, container, false);
    this.recyclerView = (RecyclerView) view.findViewById(R.id.overlay_artwork);
    // A host that does not implement ArtworkListener fails here with ClassCastException.
    this.listener = (ArtworkListener) getActivity();
    DisplayMetrics metrics = new DisplayMetrics();
    // Display size in pixels. Each selection replaces these two fields with the poster layout's
    // size.
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.screenWidth = metrics.widthPixels;
    this.screenHeight = metrics.heightPixels;

    // Requires arguments set as newInstance does, since getArguments() returns null otherwise.
    category = getArguments().getInt("category");

    // An exception from the asset lookup, the adapter construction or the installation switches to
    // the banner fallback in the catch block.
    try {
      // Cases 0 to 14 share one pattern, with the folder prefix equal to the category plus one.
      // For example, category 8 selects gradientIds and "9_Glitter", and category 14 selects
      // mosaicIds and "15_Mix".
      switch (category) {
        case 0:
          artworkIds = PosterAssets.bannerIds;
          folderName = "1_Birthday";
          // With AdPolicy.isEnabled() true, the category's image paths from
          // PosterAssets.backgroundCategories go to the adapter; otherwise null takes their place.
          // The list lookup by category index can throw and reach the fallback.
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
      // Uses the banner ids with their own length as the count, through the three-argument
      // constructor with no folder or paths.
      artworkIds = PosterAssets.bannerIds;
      adapter = new BackgroundImageAdapter(getActivity(), PosterAssets.bannerIds, PosterAssets.bannerIds.length);
      setupRecyclerView();
    }
    // Attached after the switch so the normal and fallback adapters both get it. Unlike the
    // background picker, this callback never calls the ArtworkListener and acts on the pick
    // itself.
    adapter.listener = new ImageLoadCallback() {
      @Override // app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback
      public final void onItemSelected(Object index, Object name, Object extra) {
        Integer position = (Integer) index;
        String filename = (String) name;
        // The adapter must pass an Activity as the third argument. It supplies the package name
        // for the action and sends the broadcast.
        Activity activity = (Activity) extra;
        // A bundled resource is looked up by position in artworkIds, so the position must lie
        // within that array. Decode failures and a bad index land in the catch below.
        try {
          // "null" marks a bundled resource; anything else is a file path
          Bitmap bitmap = filename.equals("null") ? BitmapFactory.decodeResource(
              getResources(), artworkIds[position]) : BitmapFactory.decodeFile(
              new File(filename).getPath());
          // Sizes come from the live poster layout, not the display. A layout that has not been
          // measured yet reports 0 for both.
          screenWidth = CoverMakerActivity.mainLayout.getWidth();
          screenHeight = CoverMakerActivity.mainLayout.getHeight();
          // Height is passed before width. For a layout 1080 pixels wide and 720 high, the call is
          // centerCrop(bitmap, 720, 1080).
          PosterAssets.cachedBitmap = BitmapUtils.centerCrop(bitmap,
              (int) screenHeight, (int) screenWidth);
          // The action is the package name with ".USER_ACTION" appended, so only receivers
          // registered for that exact action string get it.
          Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
          // The extras set the profile key to "no", mark the value as "image" and set
          // loadUserFrame to true. No image data is put in the intent.
          intent.putExtra("profile ", "no");
          intent.putExtra("value", "image");
          intent.putExtra("loadUserFrame", true);
          activity.sendBroadcast(intent);
        } catch (Exception e) {
          // Any failure is printed and swallowed, and no broadcast is sent. cachedBitmap keeps its
          // earlier value unless the failure came after the crop was stored.
          e.printStackTrace();
        }
      }
    };


    return view;
  }
}
