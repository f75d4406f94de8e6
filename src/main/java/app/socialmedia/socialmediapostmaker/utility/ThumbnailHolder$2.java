package app.socialmedia.socialmediapostmaker.utility;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Load callbacks for one URL.
 */
public final class ThumbnailHolder$2 implements RequestListener<Drawable> {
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
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        ProgressAppGlideModule.removeListener(this.url);
        this.holder.showImage();
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ProgressAppGlideModule.removeListener(this.url);
        this.holder.showImage();
        return false;
    }
}
