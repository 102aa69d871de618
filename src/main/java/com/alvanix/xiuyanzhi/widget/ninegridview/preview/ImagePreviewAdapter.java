/*
 * Builds a new PhotoView for each page the pager asks for and removes it when the page is
 * destroyed; no view is reused.
 */
package com.alvanix.xiuyanzhi.widget.ninegridview.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.widget.ninegridview.ImageInfo;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per image, showing its big image.
 */
public class ImagePreviewAdapter extends PagerAdapter {

    private Context context;
    private List<ImageInfo> imageInfo;

    /**
     * The third argument is not used: the code does not show what it means, and its only caller
     * passes false.
     */
    public ImagePreviewAdapter(Context context, List<ImageInfo> imageInfo, boolean unused) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    @Override
    public int getCount() {
        // One page per entry of the list passed in.
        return imageInfo.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh view each time, so zoom state is not kept when a page is rebuilt.
        PhotoView photoView = new PhotoView(context);
        GlideUtil.loadImgWithLoadingPlaceholder(photoView, imageInfo.get(position).bigImageUrl);
        // The view is added to the pager before being returned, as PagerAdapter requires.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView above; the PhotoView is then dropped.
        container.removeView((View) object);
    }
}
