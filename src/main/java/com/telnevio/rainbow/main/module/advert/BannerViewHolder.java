/*
 * A RecyclerView holder that wraps one Banner found by id in the item view. It wires the click
 * callback once at construction, and bind hands each row's Advert to that banner.
 */
package com.telnevio.rainbow.main.module.advert;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.advert.custom.Banner;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    private Banner banner;

    public BannerViewHolder(View itemView, Banner.OnAdvertClickListener callback) {
        super(itemView);
        // The cast requires the view with id banner to be a Banner.
        banner = (Banner) itemView.findViewById(R.id.banner);
        banner.setCallback(callback);
    }

    public void bind(Advert advert) {
        banner.setAdvert(advert);
    }
}
