package com.evdafen.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the app, with an image loader that keeps recent bitmaps in memory.
 */
public class CustomVolleyRequestQueue {

    private static final int IMAGE_CACHE_SIZE = 20;

    private static CustomVolleyRequestQueue instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private CustomVolleyRequestQueue(Context context) {
        // The application context keeps the queue from holding on to an activity
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new CustomVolleyRequestQueue(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
