/*
 * Pages through a list of images, creating one zoomable PhotoView per page and loading it through
 * the manager's configured loader at the screen width in both dimensions. Photo taps go to an
 * optional listener, read at tap time, so it can be set or replaced after pages exist. Because
 * getItemPosition always reports POSITION_NONE, each notifyDataSetChanged makes the pager destroy
 * and rebuild its pages.
 */
package android.support.v7;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.pontos.imagepicker.model.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter2 extends PagerAdapter {

    private ArrayList<ImageItem> images = new ArrayList<>();
    private Activity activity;
    private int screenWidth;

    public PhotoPagerAdapter2(Activity activity, ArrayList<ImageItem> serializableExtra) {
        this.activity = activity;
        // The list is stored as passed and must not be null, since getCount and instantiateItem
        // use it directly.
        images = serializableExtra;
        screenWidth = ScreenUtil.getDisplayMetrics2(activity).widthPixels;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public OnViewTapListener listener;

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(activity);
        ImageItem item = images.get(position);
        // API 21 and later use the non-deprecated getDrawable, while older versions go through
        // Resources.
        Drawable placeholderDrawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? activity.getDrawable(R.drawable.imagepicker_default_image)
                : activity.getResources().getDrawable(R.drawable.imagepicker_default_image);
        ImagePickerManager.getInstance().getOptions().loadImage(activity, item.path, photoView, placeholderDrawable, screenWidth, screenWidth);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null)
                    listener.onViewTap(view, x, y);
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity is enough to
        // match them.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, keeping the container in step with the
        // pager.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
