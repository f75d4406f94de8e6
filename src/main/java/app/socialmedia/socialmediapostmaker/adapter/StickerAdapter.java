/*
 * RecyclerView adapter for one sticker category. Its first positions come from bundled drawables,
 * and the remaining positions are numbered PNG files, shown from local storage when already saved
 * or from a remote link with a download button otherwise. After a download request the whole list
 * rebinds, so a position whose file now exists switches to the local copy. The shared canDownload
 * flag lets only one download start at a time across all rows. Clicks report either the bundled
 * position or the saved file path to itemClickListener.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class StickerAdapter extends RecyclerView.Adapter {
    public AppPreferences storage;
    int[] resIds;
    /**
     * Total rows; this may exceed resIds.length, and the extra rows are the downloadable stickers.
     */
    int itemCount = 0;
    /**
     * Cleared when a download starts and set again by both download callbacks, so at most one
     * download runs for the whole adapter.
     */
    public boolean             canDownload = true;
    Activity activity;
    public ImageLoadCallback<ArrayList<String>, Integer, String, Activity>
                      itemClickListener;
    String countText;
    public String          categoryFolder;
    public  int                categoryId;
    public StickerAdapter(Activity activity, int[] resInt, String count,String categoryFolder,int categoryId) {

        this.activity = activity;
        this.countText=count;
        this.categoryId = categoryId;
        this.resIds = resInt;
        this.categoryFolder=categoryFolder;
        storage = new AppPreferences(activity);
        // A non-null count overrides the array length and must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException; with null, only the bundled drawables are
        // listed.
        if(countText!=null){
            itemCount = Integer.parseInt(count);

        }else {
            itemCount = resInt.length;
        }



    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;

        final View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_listrow, viewGroup, false);
        holder = new StickerViewHolder(view);
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return holder;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StickerViewHolder
                holderSticker =
                (StickerViewHolder) holder;
        // Hidden on every bind, so the rebind after a download clears the spinner.
        holderSticker.progressBar.setVisibility(View.INVISIBLE);
        int localIndex=0;
        if(position<resIds.length){
            holderSticker.downloadButton.setVisibility(View.GONE);

            Glide.with(activity).load(resIds[position]).thumbnail(0.1f).apply(new RequestOptions().dontAnimate().centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holderSticker.image);
        }else{
             // Positions past the bundled resources are stickers saved on disk or loaded from the server
             localIndex=position-resIds.length;
             // File numbers are 1-based and continue after the bundled ones: resIds.length +
             // localIndex + 1 equals position + 1. Example: with 10 bundled stickers, position 12
             // gives localIndex 2 and file 13.png, used both for the remote link under
             // categoryFolder and for the local path under cat plus categoryId.
             String link=storage.getString("getPackagenamee")+"stickers/"+categoryFolder+"/"+(resIds.length+localIndex+1)+".png";
            File filePhoto = new File(storage.getString(PosterAssets.currentImagePath)+"/cat"+categoryId+"/"+(resIds.length+localIndex+1)+".png");
            // A saved copy takes priority over the remote link and needs no download button.
            if(filePhoto.exists()){
                holderSticker.downloadButton.setVisibility(View.GONE);

                Glide.with(activity).load(filePhoto.getPath()).thumbnail(0.1f).apply(new RequestOptions().dontAnimate().centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holderSticker.image);
            }else {
                holderSticker.downloadButton.setVisibility(View.VISIBLE);

                Glide.with(activity).load(link).thumbnail(0.1f).apply(new RequestOptions().dontAnimate().centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holderSticker.image);
            }
        }
        // Final copy so the click listener can capture it; it stays 0 for bundled positions.
        final int downloadIndex = localIndex;
        holderSticker.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Bundled stickers report an empty path and saved ones report the local file path;
                // a click on a sticker not yet saved does nothing.
                if(position<resIds.length){
                    itemClickListener.onItemSelected(position, "", activity);
                }else {
                    File filePhoto = new File(storage.getString(PosterAssets.currentImagePath)+"/cat"+categoryId+"/"+(resIds.length+downloadIndex+1)+".png");
                    if(filePhoto.exists()){
                        itemClickListener.onItemSelected(position, filePhoto.getPath(), activity);
                    }

                }
            }
        });

        holderSticker.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // An offline tap only shows a toast and leaves canDownload unchanged.
                if(!AdPolicy.isNetworkAvailable()){
                    Toast.makeText(activity,"No Internet Connection!!!",Toast.LENGTH_SHORT).show();
                }else {
                    // While another download holds the flag, this tap only shows a wait message.
                    if (canDownload) {
                        canDownload = false;
                        // The spinner stays visible and the button stays hidden until a callback
                        // rebinds the list.
                        holderSticker.progressBar.setVisibility(View.VISIBLE);
                        int localIndex=position-resIds.length;
                        String link=storage.getString("getPackagenamee")+"stickers/"+categoryFolder+"/"+(resIds.length+localIndex+1)+".png";

                        // The target is the category directory; the file name is passed separately
                        // and matches the name the bind step checks for.
                        File filePhoto = new File(storage.getString(PosterAssets.currentImagePath)+"/cat"+categoryId+"/");
                        holderSticker.downloadButton.setVisibility(View.GONE);
                        com.b.a_2.a(link,filePhoto.getPath(),(localIndex+resIds.length+1)+".png")
                                .a()
                                .a(new com.b.f.d_2() {
                                    @Override
                                    public void a() {
                                        // Both callbacks release the flag and call
                                        // notifyDataSetChanged, so every row rebinds and a newly
                                        // present file replaces the remote image; b also shows a
                                        // network error toast.
                                        canDownload=true;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void b() {
                                        canDownload=true;
                                        notifyDataSetChanged();
                                        Toast.makeText(activity,"Network Error",Toast.LENGTH_SHORT).show();
                                    }
                                });

                    } else {
                        Toast.makeText(activity,"Please wait..",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Each position is its own view type, so holders are never reused across positions.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView                           image;
        RelativeLayout                           downloadButton;
        RelativeLayout layout;
        ProgressBar progressBar;
        public StickerViewHolder(View view) {
            super(view);
            image = (ImageView)view.findViewById(R.id.item_image);
            downloadButton = (RelativeLayout) view.findViewById(R.id.imgDownload);
            layout = (RelativeLayout) view.findViewById(R.id.lay);
            progressBar=(ProgressBar) view.findViewById(R.id.downloadProgress);


        }
    }
}
