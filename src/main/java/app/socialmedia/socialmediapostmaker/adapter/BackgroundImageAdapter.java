/*
 * Fills a RecyclerView grid of background thumbnails. Positions below resourceIds.length show
 * bundled drawables. Later positions show numbered JPEGs, either already saved under the folder
 * stored for PosterAssets.currentImagePath or shown as remote thumbnails from a base URL kept in
 * AppPreferences. Tapping a row reports its position and a path, or the string "null" for bundled
 * ones, to listener, while the download button hands the full image URL, target folder and file
 * name to com.b.a_2.a. The shared canDownload flag lets only one such request run at a time, and
 * both callbacks clear it and rebind every row.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.ads.AdPolicy;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;
import app.socialmedia.socialmediapostmaker.utils.AppPreferences;

import java.io.File;
import java.util.ArrayList;

public final class BackgroundImageAdapter extends RecyclerView.Adapter {
    /**
     * Total row count; anything beyond resourceIds.length is a remote item.
     */
    int itemCount = 0;
    /**
     * Shared by all rows: false while a request started from any row's download button is pending.
     */
    public boolean canDownload = true;
    public String folderName;
    public int backgroundId;
    Activity activity;
    int[] resourceIds;
    /**
     * Must be set before any row is tapped, since the click handlers call it with no null check.
     */
    public ImageLoadCallback<ArrayList<String>, Integer, String, Activity> listener;
    String countText;
    public AppPreferences pathResolver;

    /**
     * Takes the row count as given; folderName and backgroundId keep their defaults of null and 0
     * unless assigned later through the public fields.
     */
    public BackgroundImageAdapter(Activity activity, int[] resourceIds, int count) {
        this.activity = activity;
        this.resourceIds = resourceIds;
        this.itemCount = count;
        this.pathResolver = new AppPreferences(this.activity);
    }

    public BackgroundImageAdapter(Activity activity, int[] resourceIds, String countText, String folderName, int backgroundId) {
        this.activity = activity;
        this.resourceIds = resourceIds;
        this.countText = countText;
        this.folderName = folderName;
        this.backgroundId = backgroundId;
        this.pathResolver = new AppPreferences(this.activity);
        // A null countText means only bundled backgrounds; otherwise it must parse as an int or
        // Integer.parseInt throws NumberFormatException. For example "25" with 10 resources gives
        // 25 rows, 15 of them remote.
        this.itemCount = countText != null ? Integer.parseInt(countText) : resourceIds.length;
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BackgroundViewHolder holder = new BackgroundViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_image_listrow, parent, false));
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final BackgroundViewHolder holder = (BackgroundViewHolder) viewHolder;
        // Hidden on every bind, so the rebind after either callback clears a spinner shown during
        // a request.
        holder.progressBar.setVisibility(View.GONE);
        final int offset;
        if (position < resourceIds.length) {
            holder.downloadButton.setVisibility(View.GONE);
            // Loaded by resource id and scaled to a 200x200 center crop, with no_image shown while
            // loading and on error; the remote and local branches below use the same options.
            Glide.with(this.activity).load(Integer.valueOf(resourceIds[position])).thumbnail(0.1f)
                    .apply(new RequestOptions().dontAnimate().override(200, 200).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.thumbnail);
            offset = 0;
        } else {
            // items after the bundled resources are remote backgrounds numbered from resourceIds.length + 1
            offset = position - resourceIds.length;
            String imageUrl = this.pathResolver.getString("getPackagenamee") + "backgrounds/" + this.folderName
                    + "/" + (this.resourceIds.length + offset + 1) + ".jpg";
            // For example, with 10 bundled resources, position 12 gives offset 2 and file number
            // 13, so the thumbnail URL ends in "backgrounds/thumb/" + folderName + "/13.jpg".
            String thumbnailUrl = this.pathResolver.getString("getPackagenamee") + "backgrounds/thumb/" + this.folderName
                    + "/" + (this.resourceIds.length + offset + 1) + ".jpg";
            // For the same example the local copy is currentImagePath + "/bg" + backgroundId +
            // "/13.jpg"; whether it exists decides which branch below runs.
            String imagePath = this.pathResolver.getString(PosterAssets.currentImagePath) + "/bg"
                    + this.backgroundId + "/" + (this.resourceIds.length + offset + 1) + ".jpg";
            File downloadedFile = new File(imagePath);
            if (downloadedFile.exists()) {
                holder.downloadButton.setVisibility(View.GONE);
                Glide.with(this.activity).load(downloadedFile.getPath()).thumbnail(0.1f)
                        .apply(new RequestOptions().dontAnimate().override(200, 200).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.thumbnail);
            } else {
                // No local copy yet: the button is shown and only the remote thumbnail is
                // displayed.
                holder.downloadButton.setVisibility(View.VISIBLE);
                Glide.with(this.activity).load(thumbnailUrl).thumbnail(0.1f)
                        .apply(new RequestOptions().dontAnimate().override(200, 200).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.thumbnail);
            }
        }
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // position and offset are captured at bind time, so the handler acts on the row as
                // it was last bound.
                if (position < resourceIds.length) {
                    // Bundled backgrounds pass the literal string "null" in place of a path.
                    BackgroundImageAdapter.this.listener.onItemSelected(position, "null", BackgroundImageAdapter.this.activity);
                    return;
                }
                // The path is rebuilt at click time, so a file saved since the last bind is found;
                // if it is still missing the tap does nothing.
                File downloadedFile = new File(BackgroundImageAdapter.this.pathResolver.getString(PosterAssets.currentImagePath) + "/bg" + BackgroundImageAdapter.this.backgroundId + "/" + (BackgroundImageAdapter.this.resourceIds.length + offset + 1) + ".jpg");
                if (downloadedFile.exists()) {
                    BackgroundImageAdapter.this.listener.onItemSelected(position, downloadedFile.getPath(), BackgroundImageAdapter.this.activity);
                }
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Network is checked first, so with no connection the flag and row stay untouched.
                if (!AdPolicy.isNetworkAvailable()) {
                    Toast.makeText(BackgroundImageAdapter.this.activity, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                } else if (BackgroundImageAdapter.this.canDownload) {
                    // Cleared before the request starts so taps on any other row get "Please
                    // wait.." until a callback sets it back.
                    BackgroundImageAdapter.this.canDownload = false;
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Same numbering as in bind: idx 2 with 10 resources gives the name "13.jpg"
                    // in the "/bg" + backgroundId + "/" folder.
                    int idx = position - BackgroundImageAdapter.this.resourceIds.length;
                    String url = BackgroundImageAdapter.this.pathResolver.getString("getPackagenamee") + "backgrounds/" + BackgroundImageAdapter.this.folderName + "/" + (BackgroundImageAdapter.this.resourceIds.length + idx + 1) + ".jpg";
                    String bgPath = BackgroundImageAdapter.this.pathResolver.getString(PosterAssets.currentImagePath) + "/bg" + BackgroundImageAdapter.this.backgroundId + "/";
                    String name = "" + (idx + BackgroundImageAdapter.this.resourceIds.length + 1) + ".jpg";
                    // Hidden at once; the next rebind shows it again if the local file is still
                    // missing.
                    holder.downloadButton.setVisibility(View.GONE);
                    com.b.a_2.a(url, new File(bgPath).getPath(), name).a().a(new com.b.f.d_2() {
                        @Override
                        public final void a() {
                            BackgroundImageAdapter.this.canDownload = true;
                            // Rebinding rechecks the local file for every row, which sets each
                            // button and thumbnail source again.
                            BackgroundImageAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public final void b() {
                            BackgroundImageAdapter.this.canDownload = true;
                            BackgroundImageAdapter.this.notifyDataSetChanged();
                            // Same reset as a(), plus a toast.
                            Toast.makeText(BackgroundImageAdapter.this.activity, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(BackgroundImageAdapter.this.activity, "Please wait..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the
        // position it was created for.
        return position;
    }

    /**
     * Caches the four child views of background_image_listrow that each bind updates.
     */
    public final class BackgroundViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout downloadButton;
        ImageView thumbnail;
        LinearLayout mainLayout;
        ProgressBar progressBar;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.downloadButton = itemView.findViewById(R.id.imgDownload);
            this.thumbnail = itemView.findViewById(R.id.thumbnail_image);
            this.mainLayout = itemView.findViewById(R.id.main);
            this.progressBar = itemView.findViewById(R.id.downloadProgress);
        }
    }
}
