/*
 * Builds one zoomable page per PhotoBean. instantiateItem inflates a page and loads the bean's
 * path as a file URI through Glide, showing default_view if loading fails. It then adds the page
 * to the container and returns the page view itself as the key. isViewFromObject matches that key
 * by identity, and destroyItem removes the page again.
 */
package android.support.v7;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of the OCR preview dialog: one zoomable picture per PhotoBean.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PhotoBean> photos;

    public PreviewPagerAdapter(Context context, ArrayList<PhotoBean> photos) {
        this.context = context;
        // The list is held by reference, so getCount and every page read whatever it contains at
        // call time.
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.pagerview_item, container, false);
        PhotoView photoView = (PhotoView) page.findViewById(R.id.photoView);
        Glide.with(context)
                .load("file://" + photos.get(position).path)
                .error(R.drawable.default_view)
                .into(photoView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
