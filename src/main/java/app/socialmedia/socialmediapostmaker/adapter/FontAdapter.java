/*
 * Backs a font picker grid in which each row's label is drawn in its own font. Positions below
 * fontNames.length use bundled fonts from the assets "font/" folder; later positions map to
 * MainActivity.designs.get(0).fontFiles entries kept in a "font/" folder under
 * StorageHelper.getStorageDir. Tapping a label sets EditorFlags.fontSelected and reports the
 * position and font name to listener, for stored fonts only once the file exists. A missing stored
 * font shows a download icon that passes the font URL, folder and name to com.b.a_2.a; the shared
 * ready flag allows one request at a time, and each callback rebinds the grid.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.activity.MainActivity;
import app.socialmedia.socialmediapostmaker.callback.ImageLoadCallback;
import app.socialmedia.socialmediapostmaker.ads.AdPolicy;
import app.socialmedia.socialmediapostmaker.main.PosterAssets;
import app.socialmedia.socialmediapostmaker.utils.AppPreferences;
import app.socialmedia.socialmediapostmaker.utils.EditorFlags;
import app.socialmedia.socialmediapostmaker.utils.StorageHelper;

import java.io.File;
import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {
    public ImageLoadCallback<ArrayList<String>, Integer, String, Activity> listener;
    /**
     * Shared by all rows: false while a request started from any download icon is pending.
     */
    public boolean ready = true;
    /**
     * Row count, set to fontNames.length by the constructor.
     */
    int count;
    /**
     * -1 means no row is highlighted.
     */
    int selectedPosition = -1;
    public Activity activity;
    public final String[] fontNames;
    private AppPreferences pathResolver;

    public FontAdapter(Activity activity, String[] fontNames) {
        this.activity = activity;
        this.fontNames = fontNames;
        this.pathResolver = new AppPreferences(this.activity);
        this.count = fontNames.length;
    }

    /**
     * Rebinds every row so the old highlight is cleared and the new one drawn.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId return 0 for every position; rows are told apart only by the
        // position captured in the click handlers.
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final FontViewHolder holderReference;
        // New rows inflate grid_assets_main and keep their holder as the view tag; recycled rows
        // read it back.
        if (convertView == null) {
            convertView = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_assets_main,
                    null);
            holderReference = new FontViewHolder();
            holderReference.container = convertView.findViewById(R.id.layItem);
            holderReference.label = convertView.findViewById(R.id.grid_text);
            holderReference.downloadIcon = convertView.findViewById(R.id.txtDownloadFont);
            holderReference.progressBar = convertView.findViewById(R.id.downloadProgress);
            convertView.setTag(holderReference);
        } else {
            holderReference = (FontViewHolder) convertView.getTag();
        }
        // Reset on each bind, since a recycled row may still show a spinner.
        holderReference.progressBar.setVisibility(View.INVISIBLE);
        if (position < fontNames.length) {
            holderReference.downloadIcon.setVisibility(View.GONE);
            // Position 0 uses the system default face rather than an asset; if loading an asset
            // throws, the label keeps its current typeface.
            if (position != 0) {
                try {
                    Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font/" + fontNames[position]);
                    holderReference.label.setTypeface(typeface);
                } catch (Exception ignored) {
                }
            } else {
                holderReference.label.setTypeface(Typeface.DEFAULT);
            }
        } else {
            // fonts past the bundled ones are downloaded into the app storage
            int folderPosition = position - fontNames.length;
            File fontDirectory = new File(StorageHelper.getStorageDir(activity).getPath() + File.separator + "font/");
            // For example, with 20 bundled names, position 22 reads fontFiles entry 2 and looks
            // for it as that name inside the storage "font/" folder; the label shows the file
            // name.
            File fontDownloadedFile = new File(fontDirectory.getPath() + "/" + MainActivity.designs.get(0).fontFiles.get(folderPosition));
            holderReference.label.setText("" + MainActivity.designs.get(0).fontFiles.get(folderPosition));
            if (!fontDownloadedFile.exists()) {
                holderReference.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holderReference.downloadIcon.setVisibility(View.GONE);
                try {
                    Typeface typeface = Typeface.createFromFile(fontDownloadedFile);
                    holderReference.label.setTypeface(typeface);
                } catch (RuntimeException exception) {
                    holderReference.label.setTypeface(Typeface.DEFAULT);
                }
            }
        }
        // Reset to white first because a recycled view may still carry another row's highlight
        // colour.
        holderReference.label.setTextColor(activity.getResources().getColor(R.color.white));
        if (selectedPosition >= 0 && position == selectedPosition) {
            holderReference.label.setTextColor(activity.getResources().getColor(R.color.top_bg));
        }
        // A new listener is set on every bind so it captures this row's position and holder.
        holderReference.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!AdPolicy.isNetworkAvailable()) {
                    Toast.makeText(activity, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                } else if (ready) {
                    // Cleared before the request so any other row's icon gives "Please wait.."
                    // until a callback resets it.
                    ready = false;
                    holderReference.progressBar.setVisibility(View.VISIBLE);
                    int folderPosition = position - fontNames.length;
                    // The URL is PosterAssets.fontBaseUrl plus the same file name that the bind
                    // checks on disk, so the name matches the path tested there.
                    String fontUrl = PosterAssets.fontBaseUrl
                            + MainActivity.designs.get(0).fontFiles.get(folderPosition);
                    String filePath = new File(StorageHelper.getStorageDir(activity).getPath()
                            + File.separator + "font/").getPath();
                    String filename = MainActivity.designs.get(0).fontFiles.get(folderPosition);
                    com.b.a_2.a(fontUrl, filePath, filename).a().a(new com.b.f.d_2() {
                        @Override
                        public final void a() {
                            ready = true;
                            // Rebinding rechecks each stored font file, hides the spinner and
                            // updates every icon and typeface.
                            FontAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public final void b() {
                            ready = true;
                            FontAdapter.this.notifyDataSetChanged();
                            // Same reset as a(), plus a toast.
                            Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(activity, "Please wait..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holderReference.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Set on any label tap, even for a stored font whose file is missing and so
                // reaches no listener.
                EditorFlags.fontSelected = true;
                if (position < fontNames.length) {
                    // Bundled fonts are reported by asset name, stored ones by file name; listener
                    // must be set before the first tap.
                    listener.onItemSelected(position, fontNames[position], activity);
                    return;
                }
                int folderPosition = position - fontNames.length;
                File fontDirectory = new File(StorageHelper.getStorageDir(activity).getPath() + File.separator + "font/");
                File fontFile = new File(fontDirectory.getPath() + "/" + MainActivity.designs.get(0).fontFiles.get(folderPosition));
                if (fontFile.exists()) {
                    listener.onItemSelected(position, MainActivity.designs.get(0).fontFiles.get(folderPosition), activity);
                }
            }
        });
        return convertView;
    }

    /**
     * Views of one grid_assets_main row, kept as that row's tag.
     */
    public final class FontViewHolder {
        ProgressBar progressBar;
        RelativeLayout container;
        ImageView downloadIcon;
        TextView label;
    }
}
