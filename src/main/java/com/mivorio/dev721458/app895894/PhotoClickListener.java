/*
 * Callback receiving the index of a tapped grid photo.
 */
package com.mivorio.dev721458.app895894;

/**
 * Told when a photo of the grid is tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int index);
}
