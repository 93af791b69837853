/*
 * Loads a local image file into an ImageView, resized to the given box, showing one drawable while
 * loading and on error, then cross-fading in.
 */
package android.support.v7;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

//Glide的包装类
public class ImageLoader {
    public void loadImage(Activity activity, String filePath, ImageView imageView, Drawable placeholderDrawable, int width, int height) {
        Glide.with(activity)
                .load("file://" + filePath)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .override(width, height)
                .crossFade()
                .into(imageView);
    }
}
