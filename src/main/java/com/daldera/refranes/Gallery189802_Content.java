/*
 * Shows one gallery photo full size. AndromoActivity.onCreate first sets the photo_content layout
 * and the toolbar; then this class reads the "index_position" extra, picks that entry of the
 * Gallery189802_photo_files array, decodes the asset under the gallery folder and puts it in the
 * photo view. The parent names come from activity_000_classes, so Up leads to the first of them
 * that isn't this class.
 */
package com.daldera.refranes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows, full size, the gallery's photo at the position given by the "index_position" extra.
 */
public class Gallery189802_Content extends AndromoActivity {
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery189802_activity_title);

        // A missing extra gives 0, the first photo; a position past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetFile = "Gallery189802/gallery_909441_778024_189802/"
                + getResources().getStringArray(R.array.Gallery189802_photo_files)[position];
        try {
            InputStream in = getAssets().open(assetFile);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                // Closed in finally, so the asset stream is released even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // An unreadable asset is only logged, and the photo view is left without a bitmap.
            Log.w("Gallery189802_Content", "Cannot read " + assetFile, e);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery189802_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Through ParentChecker this is true exactly when getParentClassName finds a parent,
        // whatever the style string.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
