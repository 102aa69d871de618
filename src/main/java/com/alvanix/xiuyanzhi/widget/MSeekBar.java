/*
 * Has only the two-argument constructor used when inflating from a layout.
 */
package com.alvanix.xiuyanzhi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The update dialog's download progress bar. The progress is set by the download only, so the bar
 * does not react to touches.
 */
public class MSeekBar extends AppCompatSeekBar {

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the whole gesture, so the thumb never moves and the touch goes
        // back to the parent.
        return false;
    }
}
