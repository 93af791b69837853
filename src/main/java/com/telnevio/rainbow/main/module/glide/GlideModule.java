package com.telnevio.rainbow.main.module.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Image cache state for the advert screens, which only show adverts whose images Glide can keep
 * on disk.
 */
public class GlideModule {

    /**
     * True when Glide's disk cache directory exists or can be made.
     */
    public static boolean isDiskCacheReady(Context context) {
        return Glide.getPhotoCacheDir(context) != null;
    }
}
