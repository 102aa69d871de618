/*
 * Expandable list that measures itself at full content height and hands nested scrolling to a
 * NestedScrollingChildHelper, so it can sit inside a scrolling parent and show all its rows.
 * onMeasure swaps the height spec for a very large AT_MOST bound, so the parent's height does not
 * clip the list and the parent does the scrolling. Every NestedScrollingChild method delegates
 * directly to the helper, which keeps the enabled flag and the current nested-scrolling parent.
 */
package com.alvanix.xiuyanzhi.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class CommentExpandableListView extends ExpandableListView implements NestedScrollingChild {

    private NestedScrollingChildHelper mScrollingChildHelper;

    public CommentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created before setNestedScrollingEnabled, because the override below delegates to this
        // helper.
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        // Below API 21 the call is skipped, and the helper stays disabled until a caller enables
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    /**
     * 高度以一个极大的上限测量，使列表展开显示全部内容
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits,
        // because the top two bits hold the mode. AT_MOST lets the list report its full content
        // height up to that bound.
        int customHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, customHeightMeasureSpec);
    }

    /*********实现NestedScrollingChild 接口***********************************/
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Returns true only when a cooperating parent accepts the given axes; until then the
        // dispatch methods below report nothing consumed.
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // offsetInWindow, when not null, receives how far this view moved in its window while the
        // parent scrolled.
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
