/*
 * setAdapter makes the child ImageViews match the adapter's images, reusing existing ones, then
 * onMeasure and onLayout size and place them. Measure and layout share cellSize, so cells sit
 * where they were measured when the final width equals the measured one.
 */
package com.alvanix.xiuyanzhi.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvanix.xiuyanzhi.utils.GlideUtil;

import java.util.List;

/**
 * Shows up to 9 thumbnails: a single image large, otherwise a grid of 3 columns.
 */
public class NineGridView extends ViewGroup {

    /**
     * Images beyond the ninth are not shown.
     */
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final int gap;
    private NineGridViewAdapter adapter;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp in pixels, e.g. 9px at density 3, used between cells in both directions.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        // Neither the adapter nor its list may be null.
        List<ImageInfo> imageInfo = adapter.getImageInfo();
        int count = Math.min(imageInfo.size(), MAX_COUNT);
        // Rows are recycled by the lists, so the image views of the previous post are reused.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView;
            if (i < getChildCount()) {
                imageView = (ImageView) getChildAt(i);
            } else {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(imageView);
            }
            final int index = i;
            // Set again on each reuse, so a recycled view reports this post's index and list, not
            // the previous one's.
            imageView.setOnClickListener(v -> this.adapter.onImageItemClick(this, index, imageInfo));
            GlideUtil.loadImg(imageView, imageInfo.get(i).thumbnailUrl);
        }
        // The image count may have changed the height.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the spec size is not usable, so the screen width is taken.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            // E.g. available 900 gives a 600x600 single image.
            int size = available * 2 / 3;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            height = size;
        } else if (count > 1) {
            int cell = cellSize(available);
            // Rounds up: 4 images need 2 rows, 9 need 3.
            int rows = (count + COLUMNS - 1) / COLUMNS;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            // E.g. available 900, gap 9: cell (900 - 18) / 3 = 294, and 5 images in 2 rows give 2
            // * 294 + 9 = 597.
            height = rows * cell + (rows - 1) * gap;
        }
        // An empty grid stays 0 high, padding included.
        if (count > 0) {
            height += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (count == 1) {
            getChildAt(0).layout(left, top, left + getChildAt(0).getMeasuredWidth(),
                    top + getChildAt(0).getMeasuredHeight());
            return;
        }
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < count; i++) {
            // Row-major: index 4 is column 1, row 1, so with cell 294 and gap 9 it starts 303 px
            // right and 303 px down.
            int x = left + (i % COLUMNS) * (cell + gap);
            int y = top + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }

    private int cellSize(int available) {
        // Clamped at 0 when padding and gaps exceed the width.
        return Math.max(0, (available - (COLUMNS - 1) * gap) / COLUMNS);
    }
}
