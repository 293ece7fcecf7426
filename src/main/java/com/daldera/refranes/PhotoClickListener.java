package com.daldera.refranes;

/**
 * Told when a photo of the gallery is tapped.
 */
public interface PhotoClickListener {
    void onPhotoSelected(int position);
}
