/*
 * Lists poster thumbnails in a grid and lets saved ones be deleted. With source "MY_TEMP",
 * imagePath is a file path: paths containing "thumb" are loaded directly, paths containing "raw"
 * hold a serialized SavedPoster whose imageBytes are loaded, and any other path loads nothing.
 * With other sources imagePath is a drawable resource name. The delete button opens a confirmation
 * dialog that removes the poster's database row first and only then deletes its file, drops the
 * item and refreshes the list.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.database.DatabaseHandler;
import app.socialmedia.socialmediapostmaker.data.PosterItem;
import app.socialmedia.socialmediapostmaker.data.SavedPoster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

public final class SavedPosterAdapter extends ArrayAdapter<PosterItem> {
    /**
     * Reads one SavedPoster with Java serialization; a missing file, a read error or an unknown
     * class is printed and gives null, and an object of another type throws ClassCastException.
     */
    private static SavedPoster readPoster(String path) {
        try (FileInputStream file = new FileInputStream(new File(path));
             ObjectInputStream input = new ObjectInputStream(file)) {
            SavedPoster poster = (SavedPoster) input.readObject();
            // try-with-resources closes both streams before the value is returned.
            return poster;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    Context context;
    /**
     * "MY_TEMP" selects file-backed posters with delete buttons; any other value means bundled
     * drawables.
     */
    String source;
    int folderId;

    public SavedPosterAdapter(Context context, List<PosterItem> userList, String source, int folderId) {
        super(context, 0, userList);
        this.context = context;
        this.source = source;
        this.folderId = folderId;
    }

    /**
     * Tries up to three ways to remove the file behind mediaUri and returns the result of the last
     * attempt made: File.delete, then delete on the canonical path if the file survives, then
     * Context.deleteFile by bare name, which looks only in the app's private files folder. Any
     * exception, such as FileProvider.getUriForFile rejecting a file outside its configured roots,
     * is swallowed after status was set, so the result still reflects the deletes.
     */
    public final boolean deleteMediaFile(Uri mediaUri) {
        boolean status = false;
        try {
            String path = mediaUri.getPath();
            File file = new File(path);
            status = file.delete();
            if (file.exists()) {
                File canonicalFile = null;
                try {
                    canonicalFile = file.getCanonicalFile();
                    status = canonicalFile.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists())
                    status = this.context.getApplicationContext().deleteFile(file.getName());
            }
            // The authority is the package name plus ".provider" and has to match the FileProvider
            // the app declares.
            String authority = getContext().getApplicationContext().getPackageName() + ".provider";
            Uri uri = FileProvider.getUriForFile(getContext(), authority, file);
            // Asks the media scanner to rescan the deleted path.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            this.context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
        return status;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        PosterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_itemthumb, null);
            holder = new PosterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PosterViewHolder) convertView.getTag();
        }
        final PosterItem mPoster = getItem(position);
        // Case-sensitive comparison; source must not be null.
        if (this.source.equals("MY_TEMP")) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            try {
                // "thumb" is tested first, so a path containing both words is loaded as a plain
                // image file.
                if (mPoster.imagePath.contains("thumb")) {
                    Glide.with(this.context).load(new File(mPoster.imagePath).getAbsoluteFile()).thumbnail(0.1f)
                            .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.thumbnail);
                } else if (mPoster.imagePath.contains("raw")) {
                    RequestManager requestManager = Glide.with(this.context);
                    // A null result from readPoster makes the next line throw
                    // NullPointerException, which the catch below turns into the no_image bitmap;
                    // a null imagePath ends the same way.
                    SavedPoster savedPoster = readPoster(Uri.parse(mPoster.imagePath).getPath());
                    byte[] imageBytes = savedPoster.imageBytes;
                    RequestBuilder<Drawable> request = requestManager.asDrawable().load(imageBytes);
                    // apply fallback options unless the request already sets them
                    if (!request.isDiskCacheStrategySet()) {
                        // With the disk cache off and the memory cache skipped, the bytes are
                        // decoded again on every bind.
                        request = request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
                    }
                    if (!request.isSkipMemoryCacheSet()) {
                        request = request.apply(RequestOptions.skipMemoryCacheOf(true));
                    }
                    request.thumbnail(0.1f).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.thumbnail);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                holder.thumbnail.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.no_image));
            }
        } else {
            // getIdentifier searches this package's drawables by name and returns 0 when none
            // matches.
            Glide.with(this.context)
                    .load(Integer.valueOf(this.context.getResources().getIdentifier(mPoster.imagePath, "drawable", this.context.getPackageName())))
                    .thumbnail(0.1f).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.thumbnail);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Not cancelable, so only the two buttons close it.
                final Dialog globalDialogue = new Dialog(SavedPosterAdapter.this.context, R.style.ThemeWithCorners);
                globalDialogue.setContentView(R.layout.delete_dialog);
                globalDialogue.setCancelable(false);
                TextView title = globalDialogue.findViewById(R.id.txtTitle);
                TextView description = globalDialogue.findViewById(R.id.txtDescription);
                Button btCancel = globalDialogue.findViewById(R.id.btnCancel);
                Button btnDelete = globalDialogue.findViewById(R.id.btnDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // position is the one captured when this row was last bound.
                        PosterItem mPoster = SavedPosterAdapter.this.getItem(position);
                        DatabaseHandler database = DatabaseHandler.getInstance(SavedPosterAdapter.this.context);
                        // The database row goes before the file, and the database is closed right
                        // after.
                        boolean isDeleted = database.deletePoster(mPoster.id);
                        database.close();
                        if (isDeleted) {
                            // The list entry is removed whatever deleteMediaFile returns, even if the
                            // file is still on disk.
                            SavedPosterAdapter.this.deleteMediaFile(Uri.parse(mPoster.imagePath));
                            SavedPosterAdapter.this.remove(mPoster);
                            SavedPosterAdapter.this.notifyDataSetChanged();
                            globalDialogue.dismiss();
                        } else {
                            // On a failed database delete the dialog stays open and the file is
                            // kept.
                            Toast.makeText(SavedPosterAdapter.this.context, SavedPosterAdapter.this.context.getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        globalDialogue.dismiss();
                    }
                });
                globalDialogue.show();
            }
        });
        return convertView;
    }

    /**
     * Holds the image and delete button of one grid_itemthumb row, kept as its tag.
     */
    final class PosterViewHolder {
        ImageView thumbnail;
        ImageView deleteButton;

        public PosterViewHolder(View view) {
            this.thumbnail = view.findViewById(R.id.image);
            this.deleteButton = view.findViewById(R.id.imgDeletePoster);
        }
    }
}
