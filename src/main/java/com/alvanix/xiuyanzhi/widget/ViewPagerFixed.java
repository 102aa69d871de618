/*
 * Wraps both ViewPager touch entry points in the same catch.
 */
package com.alvanix.xiuyanzhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that swallows the "pointerIndex out of range" IllegalArgumentException that
 * ViewPager throws on some multi-touch sequences.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The stack trace is only printed.
            e.printStackTrace();
        }
        // After a caught exception the event counts as not handled, so this gesture step is lost
        // rather than crashing the app.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Not intercepting lets the child views keep receiving the event.
        return false;
    }
}
