/*
 * Plain holder that groups two image views in one object.
 */
package app.socialmedia.socialmediapostmaker.adapter;

import android.widget.ImageView;

final class ImagePairHolder {

    ImageView firstImage;
    ImageView secondImage;
}
