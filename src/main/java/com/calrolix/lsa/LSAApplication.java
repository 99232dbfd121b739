/*
 * Runs once at process start, before any activity, to set up the shared image loader and the
 * default Google Analytics tracker. AbstractFragment reads that default tracker in its onCreate,
 * so it has to be set here first.
 */
package com.calrolix.lsa;

import android.app.Application;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class LSAApplication extends Application {

    @Override
    public void onCreate()
    {
        super.onCreate();

        this.initializeImageCache();

        GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
        ga.setDebug(true);
        Tracker t = ga.getTracker(getString(R.string.ga_trackingId));
        ga.setDefaultTracker(t);



    }


    private void initializeImageCache() {

        // By default images fade in over 300 ms and are cached on disc.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // The disc cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes, and the weak memory cache
        // lets the garbage collector reclaim bitmaps.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCacheSize(2 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);
    }
}
