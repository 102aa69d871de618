/*
 * Holds the image list and leaves tap handling to a subclass; NineGridView reads the list in
 * setAdapter and calls onImageItemClick from each image's click listener.
 */
package com.alvanix.xiuyanzhi.widget.ninegridview;

import android.content.Context;

import java.util.List;

/**
 * The images a NineGridView shows, and what a tap on one of them does.
 */
public abstract class NineGridViewAdapter {

    protected Context context;
    private List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        // The list is kept by reference, so later changes show on the next setAdapter.
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * Called when the thumbnail at index is tapped.
     */
    protected abstract void onImageItemClick(NineGridView nineGridView, int index, List<ImageInfo> imageInfo);
}
