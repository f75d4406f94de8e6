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

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.helper.AdPolicy;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;
import app.socialmedia.socialmediapostmaker.utils.AppPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of background thumbnails. Positions below resourceIds.length show bundled drawables. Later
 * positions show remote images, which are downloaded on demand into a folder for this
 * backgroundId.
 */
public final class BackgroundImageAdapter extends RecyclerView.a_2 {
    int itemCount = 0;
    public boolean canDownload = true;
    int startIndex = 0;
    public String folderName;
    public int backgroundId;
    Activity activity;
    int[] resourceIds;
    public ImageLoadCallback<ArrayList<String>, Integer, String, Activity> listener;
    String countText;
    public AppPreferences pathResolver;

    public BackgroundImageAdapter(Activity activity, int[] resourceIds, int count) {
        this.activity = activity;
        this.resourceIds = resourceIds;
        this.itemCount = count;
        this.pathResolver = new AppPreferences(this.activity);
    }

    /**
     * When countText is given, it is parsed as the total row count, bundled rows included. When it
     * is null, only the bundled resources are shown.
     */
    public BackgroundImageAdapter(Activity activity, int[] resourceIds, String countText, String folderName, int backgroundId) {
        this.activity = activity;
        this.resourceIds = resourceIds;
        this.countText = countText;
        this.itemCount = this.startIndex;
        this.pathResolver = new AppPreferences(this.activity);
        this.folderName = folderName;
        this.backgroundId = backgroundId;
        this.pathResolver = new AppPreferences(this.activity);
        // A non-numeric countText throws NumberFormatException here, so the adapter is never
        // built.
        this.itemCount = countText != null ? Integer.parseInt(countText) : resourceIds.length;
    }

    @Override
    public final int a() {
        return this.itemCount;
    }

    @Override
    public final long a(int position) {
        return position;
    }

    @Override
    public final BackgroundViewHolder a(ViewGroup parent, int viewType) {
        BackgroundViewHolder holder = new BackgroundViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_image_listrow, parent, false));
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return holder;
    }

    @Override
    public final void a(RecyclerView.w viewHolder, final int position) {
        final BackgroundViewHolder holder = (BackgroundViewHolder) viewHolder;
        // Holders are recycled, so the spinner is hidden on every bind. Otherwise a row could keep
        // a spinner left over from another position's download.
        holder.progressBar.setVisibility(View.GONE);
        final int offset;
        // Bundled rows never show a download button and need no file check.
        if (position < resourceIds.length) {
            holder.downloadButton.setVisibility(View.GONE);
            com.bumptech.glide.c_2.a(this.activity).a(Integer.valueOf(resourceIds[position])).a(0.1f)
                    .a(new com.bumptech.glide.f.f().i().a(200, 200).g().c().d()).a(holder.thumbnail);
            offset = 0;
        } else {
            // items after the bundled resources are remote backgrounds numbered from resourceIds.length + 1
            offset = position - resourceIds.length;
            // These three paths must use the same number, or a finished download will not be
            // found. With 10 bundled resources, position 12 gives offset 2, so the file is
            // "13.jpg" for the full image, the thumbnail and the local copy.
            String imageUrl = this.pathResolver.getString("getPackagenamee") + "backgrounds/" + this.folderName
                    + "/" + (this.resourceIds.length + offset + 1) + ".jpg";
            String thumbnailUrl = this.pathResolver.getString("getPackagenamee") + "backgrounds/thumb/" + this.folderName
                    + "/" + (this.resourceIds.length + offset + 1) + ".jpg";
            String imagePath = this.pathResolver.getString(PosterAssets.currentImagePath) + "/bg"
                    + this.backgroundId + "/" + (this.resourceIds.length + offset + 1) + ".jpg";
            File downloadedFile = new File(imagePath);
            // The existence of the local file alone decides whether the row shows the saved copy
            // or the remote thumbnail with a download button.
            if (downloadedFile.exists()) {
                holder.downloadButton.setVisibility(View.GONE);
                com.bumptech.glide.c_2.a(this.activity).a(downloadedFile.getPath()).a(0.1f)
                        .a(new com.bumptech.glide.f.f().i().a(200, 200).g().c().d()).a(holder.thumbnail);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                com.bumptech.glide.c_2.a(this.activity).a(thumbnailUrl).a(0.1f)
                        .a(new com.bumptech.glide.f.f().i().a(200, 200).g().c().d()).a(holder.thumbnail);
            }
        }
        // Tapping a remote row does nothing until its file exists locally.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (position < resourceIds.length) {
                    // Bundled rows pass the literal string "null" as the path, not a null
                    // reference.
                    BackgroundImageAdapter.this.listener.onItemSelected(position, "null", BackgroundImageAdapter.this.activity);
                    return;
                }
                File downloadedFile = new File(BackgroundImageAdapter.this.pathResolver.getString(PosterAssets.currentImagePath) + "/bg" + BackgroundImageAdapter.this.backgroundId + "/" + (BackgroundImageAdapter.this.resourceIds.length + offset + 1) + ".jpg");
                if (downloadedFile.exists()) {
                    BackgroundImageAdapter.this.listener.onItemSelected(position, downloadedFile.getPath(), BackgroundImageAdapter.this.activity);
                }
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The network is checked before the flag, so an offline tap never locks downloads.
                if (!AdPolicy.isNetworkAvailable()) {
                    Toast.makeText(BackgroundImageAdapter.this.activity, "No Internet Connection!!!", 0).show();
                } else if (BackgroundImageAdapter.this.canDownload) {
                    BackgroundImageAdapter.this.canDownload = false;
                    holder.progressBar.setVisibility(View.VISIBLE);
                    int idx = position - BackgroundImageAdapter.this.resourceIds.length;
                    String url = BackgroundImageAdapter.this.pathResolver.getString("getPackagenamee") + "backgrounds/" + BackgroundImageAdapter.this.folderName + "/" + (BackgroundImageAdapter.this.resourceIds.length + idx + 1) + ".jpg";
                    // bgPath plus name must equal the imagePath built while binding:
                    // currentImagePath/bg<backgroundId>/<n>.jpg.
                    String bgPath = BackgroundImageAdapter.this.pathResolver.getString(PosterAssets.currentImagePath) + "/bg" + BackgroundImageAdapter.this.backgroundId + "/";
                    String name = "" + (idx + BackgroundImageAdapter.this.resourceIds.length + 1) + ".jpg";
                    // The button stays hidden while downloading. After a failure it comes back
                    // only when the row is bound again.
                    holder.downloadButton.setVisibility(View.GONE);
                    com.b.a_2.a(url, new File(bgPath).getPath(), name).a().a(new com.b.f.d_2() {
                        @Override
                        public final void a() {
                            BackgroundImageAdapter.this.canDownload = true;
                            BackgroundImageAdapter.this.e.b();
                        }

                        @Override
                        public final void b() {
                            BackgroundImageAdapter.this.canDownload = true;
                            BackgroundImageAdapter.this.e.b();
                            Toast.makeText(BackgroundImageAdapter.this.activity, "Network Error", 0).show();
                        }
                    });
                } else {
                    Toast.makeText(BackgroundImageAdapter.this.activity, "Please wait..", 0).show();
                }
            }
        });
    }

    @Override
    public final int b(int position) {
        return position;
    }

    public final class BackgroundViewHolder extends RecyclerView.w {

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
