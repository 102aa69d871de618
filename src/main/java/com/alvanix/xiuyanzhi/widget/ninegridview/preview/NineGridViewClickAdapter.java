/*
 * Connects a nine-image grid to the post preview screen: the adapter keeps the post id it was
 * built with and turns every image tap into one Activity start that carries that id.
 */
package com.alvanix.xiuyanzhi.widget.ninegridview.preview;

import android.content.Context;
import android.content.Intent;

import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.alvanix.xiuyanzhi.widget.ninegridview.ImageInfo;
import com.alvanix.xiuyanzhi.widget.ninegridview.NineGridView;
import com.alvanix.xiuyanzhi.widget.ninegridview.NineGridViewAdapter;

import java.util.List;

/**
 * A tap on any thumbnail opens the post's image preview; ImagePreviewAct2 loads the post by its
 * "id" extra.
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    /**
     * Set once by the constructor and sent unchanged on every tap, so one adapter instance serves
     * exactly one post.
     */
    private String dynamicId;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo, String dynamicId) {
        super(context, imageInfo);
        this.dynamicId = dynamicId;
    }

    @Override
    protected void onImageItemClick(NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // The tapped index and the image list are ignored, so every thumbnail opens the same
        // preview; context is the field inherited from NineGridViewAdapter.
        context.startActivity(new Intent(context, ImagePreviewAct2.class).putExtra("id", dynamicId));
    }
}
