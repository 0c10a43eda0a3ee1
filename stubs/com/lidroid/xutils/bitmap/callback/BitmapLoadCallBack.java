/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): BitmapLoadCallBack.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * What BitmapUtils.display calls on the main thread while and after it loads a picture for a
 * view. The callback shows the picture itself.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    /**
     * Download progress in bytes; total is -1 when the server does not tell the length.
     */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);

    /**
     * drawable is the configured failure picture; none is configured here, so it is null.
     */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
