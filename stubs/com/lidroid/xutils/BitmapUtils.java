/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): BitmapUtils, loading pictures for views.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads a picture from its address (http or https, through HttpURLConnection) or from a file
 * (a path, or a file:// address) on a background thread, keeps it in a memory cache, and hands
 * it to the callback on the main thread, which shows it in the view. When a view is given another
 * address before the first picture arrives (a recycled list row), the late picture is dropped.
 */
public class BitmapUtils {

    private static final int TIMEOUT_MILLIS = 15000;

    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L << 20)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });

    /** The address each view waits for; only that one is delivered to it. */
    private static final Map<View, String> pending = Collections.synchronizedMap(new WeakHashMap<View, String>());

    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private final Object pauseLock = new Object();
    private boolean paused = false;

    /**
     * The context is ignored here; xUtils uses it to place a disk cache, which this stub lacks, so
     * a picture that has left the memory cache is loaded again from its address.
     */
    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (null == container || null == callBack) {
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            pending.remove(container);
            callBack.onLoadFailed(container, uri, null);
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (null != cached) {
            pending.remove(container);
            callBack.onLoadCompleted(container, uri, cached, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        pending.put(container, uri);
        final Handler main = new Handler(Looper.getMainLooper());
        loader.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                if (!uri.equals(pending.get(container))) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    byte[] data = load(uri, container, callBack, main);
                    // The picture is decoded at its full size; xUtils decodes it scaled down to
                    // the display config's maximum size, which this stub's config does not carry.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (IOException e) {
                    LogUtils.e("loading " + uri, e);
                }
                if (null != bitmap) {
                    memoryCache.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(pending.get(container))) {
                            return;
                        }
                        pending.remove(container);
                        if (null != result) {
                            callBack.onLoadCompleted(container, uri, result, displayConfig, BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds back downloads that have not started yet, until resume.
     */
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private <T extends View> byte[] load(final String uri, final T container, final BitmapLoadCallBack<T> callBack,
            Handler main) throws IOException {
        InputStream in;
        long total;
        HttpURLConnection connection = null;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            in = connection.getInputStream();
            total = connection.getContentLength();
        } else {
            File file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
            in = new FileInputStream(file);
            total = file.length();
        }
        try {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (uri.equals(pending.get(container))) {
                        callBack.onLoading(container, uri, displayConfig, total, 0);
                    }
                }
            });
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            final long current = out.size();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (uri.equals(pending.get(container))) {
                        callBack.onLoading(container, uri, displayConfig, total, current);
                    }
                }
            });
            return out.toByteArray();
        } finally {
            in.close();
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
