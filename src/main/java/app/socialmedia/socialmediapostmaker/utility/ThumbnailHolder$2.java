package app.socialmedia.socialmediapostmaker.utility;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.e;

/**
 * Load callbacks for one URL.
 */
public final class ThumbnailHolder$2 implements e<Drawable> {
    final String url;
    final ThumbnailHolder holder;

    public ThumbnailHolder$2(ThumbnailHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    /**
     * Either outcome unregisters the URL's progress listener and reveals the image view.
     */
    @Override
    public final boolean a() {
        ProgressAppGlideModule.removeListener(this.url);
        this.holder.showImage();
        return false;
    }

    @Override
    public final boolean b() {
        ProgressAppGlideModule.removeListener(this.url);
        this.holder.showImage();
        return false;
    }
}
