package com.daldera.refranes;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a thumbnail that BitmapCache has loaded, if its view still waits for that asset: the
 * view's tag names the asset path it waits for.
 */
public class ImageLoadCallback {
    private final ImageView imageView;

    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onBitmapLoaded(BitmapDrawable bitmap) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(bitmap);
            imageView.setTag(null);
        }
    }
}
