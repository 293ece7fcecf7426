package com.daldera.refranes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the decoded thumbnails of the app's assets. A thumbnail that isn't cached yet is decoded
 * off the main thread and handed to its callback on the main thread.
 */
public class BitmapCache {
    private static BitmapCache instance;

    private final Resources resources;

    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);

    private BitmapCache(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset, or null after starting its load; the callback
     * gets the thumbnail once it is decoded.
     */
    public BitmapDrawable loadBitmap(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        new AsyncTask<Void, Void, BitmapDrawable>() {
            @Override
            protected BitmapDrawable doInBackground(Void... params) {
                try {
                    InputStream in = resources.getAssets().open(assetPath);
                    try {
                        return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.w("BitmapCache", "Cannot read " + assetPath, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(BitmapDrawable bitmap) {
                if (bitmap != null) {
                    cache.put(assetPath, bitmap);
                    callback.onBitmapLoaded(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }
}
