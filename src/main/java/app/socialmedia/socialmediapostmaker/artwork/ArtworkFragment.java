/*
 * Shows a four-column grid of stickers for one category, picked by the integer "category" argument
 * (0 to 20), and reports the user's pick to the hosting activity. A caller builds the fragment
 * with newInstance, which stores the arguments; onCreateView then reads them back. For the
 * category, onCreateView picks a sticker id array from PosterAssets and a type string, builds a
 * StickerAdapter and attaches it through setupRecyclerView. A tap on an item goes through the
 * adapter's callback to ArtworkListener.onArtworkSelected with a code equal to category + 33. The
 * sticker id array is a static field, so all instances share it.
 */
package app.socialmedia.socialmediapostmaker.artwork;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.adapter.StickerAdapter;
import app.socialmedia.socialmediapostmaker.listener.ArtworkListener;
import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.ads.AdPolicy;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;

/**
 * Shown as a dialog-capable fragment; the host activity must implement ArtworkListener, because
 * onCreateView casts the activity to it.
 */
public final class ArtworkFragment extends DialogFragment {
    /**
     * Static, so each onCreateView overwrites the value seen by every other instance; the fallback
     * adapter in the catch block reuses whatever this holds at that moment.
     */
    public static int[] stickerIds;
    /**
     * Category index read from the arguments in onCreateView; the click callback reads it again
     * later to choose the code it sends to the listener.
     */
    public int category;
    /**
     * The host activity, cast in onCreateView; it receives every sticker selection.
     */
    ArtworkListener listener;
    RecyclerView recyclerView;
    StickerAdapter adapter;
    /**
     * Type string handed to StickerAdapter, one fixed value per category; spelled exactly as
     * written, including capitals, since the adapter receives it verbatim.
     */
    private String stickerType;

    /**
     * Puts both values in the arguments bundle rather than in fields, so they survive when the
     * framework recreates the fragment; onCreateView reads only the "category" key.
     */
    public static ArtworkFragment newInstance(int position, int category) {
        ArtworkFragment fragment = new ArtworkFragment();
        Bundle args = new Bundle();
        args.putInt("orientation", position);
        args.putInt("category",category);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mainart_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.overlay_artwork);

        // Throws ClassCastException if the activity does not implement ArtworkListener.
        listener = ((ArtworkListener) getActivity());
        // getInt returns 0 when the key is absent, so a missing category falls into the offers
        // case; getArguments is non-null only if arguments were set, as newInstance does.
        category = getArguments().getInt("category");

        // Every case assigns stickerIds and stickerType before the adapter expression that may
        // throw. So if looking up the category's items fails, for example because
        // stickerCategories has no entry for this index, the catch block still has the right ids
        // and type to build a plain adapter.
        try {
            // The category must be 0 to 20; any other value matches no case, so nothing assigns
            // the adapter or the layout, and the callback assignment below requires an adapter.
            switch (category) {
                case 0 /*offers*/:
                    stickerIds = PosterAssets.offerStickerIds;
                    stickerType = "sticker_offer";

                    // Each case repeats this pattern and differs only in the id array and the type
                    // string. When AdPolicy.isEnabled() is true, the adapter also receives the
                    // items of the stickerCategories entry at this index; otherwise it receives
                    // null for that argument.
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    // Called only after the adapter is assigned, because setupRecyclerView hands
                    // the current adapter to the RecyclerView.
                    setupRecyclerView();
                    break;
                case 1/*sale*/:
                    stickerIds = PosterAssets.saleStickerIds;
                    stickerType = "sticker_sal";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 2/*banner*/:
                    stickerIds = PosterAssets.bannerStickerIds;
                    stickerType = "sticker_banner";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 3/*ribbons*/:
                    stickerIds = PosterAssets.ribbonStickerIds;
                    stickerType = "sticker_ribbon";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 4/*sports*/:
                    stickerIds = PosterAssets.sportStickerIds;
                    stickerType = "sticker_sport";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 5/*birthday*/:
                    stickerIds = PosterAssets.birthdayStickerIds;
                    stickerType = "sticker_Birthday";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 6/*decoration*/:
                    stickerIds = PosterAssets.decorationStickerIds;
                    stickerType = "sticker_decoration";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 7/*party*/:
                    stickerIds = PosterAssets.partyStickerIds;
                    stickerType = "sticker_party";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 8/* love*/:
                    stickerIds = PosterAssets.loveStickerIds;
                    stickerType = "sticker_love";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 9/*music*/:
                    stickerIds = PosterAssets.musicStickerIds;
                    stickerType = "sticker_music";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 10/*festival*/:
                    stickerIds = PosterAssets.festivalStickerIds;
                    stickerType = "sticker_festival";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 11/*nature*/:
                    stickerIds = PosterAssets.natureStickerIds;
                    stickerType = "sticker_nature";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 12/*car*/:
                    stickerIds = PosterAssets.carStickerIds;
                    stickerType = "sticker_car";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 13/*emoji*/:
                    stickerIds = PosterAssets.emojiStickerIds;
                    stickerType = "sticker_emoji";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 14/*college*/:
                    stickerIds = PosterAssets.collegeStickerIds;
                    stickerType = "sticker_college";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 15/*coffee*/:
                    stickerIds = PosterAssets.coffeeStickerIds;
                    stickerType = "sticker_coffee";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 16/*halloween*/:
                    stickerIds = PosterAssets.halloweenStickerIds;
                    stickerType = "sticker_Halloween";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 17/*shapes*/:
                    stickerIds = PosterAssets.shapeIds;
                    stickerType = "sticker_shapes";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 18/*animals*/:
                    stickerIds = PosterAssets.animalStickerIds;
                    stickerType = "sticker_animal";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 19 /*cartoons*/:
                    stickerIds = PosterAssets.cartoonStickerIds;
                    stickerType = "sticker_cartton";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
                case 20 /*ARROWS*/:
                    stickerIds = PosterAssets.arrowStickerIds;
                    stickerType = "sticker_arrow";
                    adapter = AdPolicy.isEnabled() ? new StickerAdapter(getActivity(), stickerIds, PosterAssets.stickerCategories.get(category).items, stickerType, category) : new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
                    setupRecyclerView();
                    break;
            }
        } catch (Exception e) {
            // Reached if anything in the selected case throws. It rebuilds the adapter with null
            // in place of the category items, and because the assignments to stickerIds and
            // stickerType came first, it uses the values for the category being shown.
            adapter = new StickerAdapter(getActivity(), stickerIds, null, stickerType, category);
            setupRecyclerView();
        }

        // Set after the switch so it applies to whichever adapter was built, normal or fallback.
        // The code sent is category + 33; for example category 5 sends 38 and category 20 sends
        // 53.
        adapter.itemClickListener = new ImageLoadCallback() {
            @Override
            public void onItemSelected(Object index, Object name, Object extra) {
                // The adapter must pass an Integer index and a String name, or these casts throw
                // ClassCastException; the third argument is not used.
                Integer i = (Integer) index;
                String path = (String) name;
                // The chain covers 0 to 20 only, matching the switch above; an index outside that
                // range reports nothing to the listener.
                if (category == 0) {
                    // Forwards the tapped index, the code for this category and the name string,
                    // all to the activity cast in onCreateView.
                    listener.onArtworkSelected(i, 33, path);
                } else if (category == 1) {
                    listener.onArtworkSelected(i, 34, path);
                } else if (category == 2) {
                    listener.onArtworkSelected(i, 35, path);
                } else if (category == 3) {
                    listener.onArtworkSelected(i, 36, path);
                } else if (category == 4) {
                    listener.onArtworkSelected(i, 37, path);
                } else if (category == 5) {
                    listener.onArtworkSelected(i, 38, path);
                } else if (category == 6) {
                    listener.onArtworkSelected(i, 39, path);
                } else if (category == 7) {
                    listener.onArtworkSelected(i, 40, path);
                } else if (category == 8) {
                    listener.onArtworkSelected(i, 41, path);
                } else if (category == 9) {
                    listener.onArtworkSelected(i, 42, path);
                } else if (category == 10) {
                    listener.onArtworkSelected(i, 43, path);
                } else if (category == 11) {
                    listener.onArtworkSelected(i, 44, path);
                } else if (category == 12) {
                    listener.onArtworkSelected(i, 45, path);
                } else if (category == 13) {
                    listener.onArtworkSelected(i, 46, path);
                } else if (category == 14) {
                    listener.onArtworkSelected(i, 47, path);
                } else if (category == 15) {
                    listener.onArtworkSelected(i, 48, path);
                } else if (category == 16) {
                    listener.onArtworkSelected(i, 49, path);
                } else if (category == 17) {
                    listener.onArtworkSelected(i, 50, path);
                } else if (category == 18) {
                    listener.onArtworkSelected(i, 51, path);
                } else if (category == 19) {
                    listener.onArtworkSelected(i, 52, path);
                } else if (category == 20) {
                    listener.onArtworkSelected(i, 53, path);
                }
            }
        };
        // Returned to the framework, which attaches it to the container because inflate did not.
        return view;
    }

    /**
     * Runs exactly once per onCreateView, either from the matching case or from the catch block,
     * never both, because the catch is entered only before or during the case's own call.
     */
    private void setupRecyclerView() {
        // Four columns per row; the grid is rebuilt each time, so calling this again replaces the
        // layout manager and adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Tells the RecyclerView that changes to the adapter's items do not change the
        // RecyclerView's own size, so it can skip a full relayout on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }
}
