// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout: a
// layout that shows its content child, calls the refresh listener on a pull-down at the top and
// the load-more listener on a pull-up at the bottom (or when the user scrolls the content to its
// bottom, with auto load-more on), and on autoRefresh/autoLoadMore. No header or footer is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /** Distance (dp) the content must be pulled, after damping, to start a refresh or load. */
    private static final int TRIGGER_DP = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;

    private boolean enableRefresh;
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore = true;
    private int reboundDuration = 300;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = STATE_NONE;

    /** 1 while the content is pulled down, -1 while pulled up, 0 otherwise. */
    private int dragDirection;
    private float dragStartY;
    private float dragOffset;
    private float gestureStartY;
    /** Set while a user gesture scrolls the content towards its bottom (for auto load-more). */
    private boolean userScrollsDown;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View content = getContent();
                    if (enableAutoLoadMore && enableLoadMore && userScrollsDown && state == STATE_NONE
                            && dragDirection == 0 && content != null
                            && canScroll(content, -1) && !canScroll(content, 1)) {
                        userScrollsDown = false;
                        startLoadMore();
                    }
                }
            };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
        enableRefresh = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableRefresh, true);
        enableLoadMore = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadMore, true);
        ta.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns nothing here, while the library's setters return the layout so that calls can be
     * chained.
     */
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setReboundDuration(int duration) {
        reboundDuration = duration;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    /**
     * Starts a refresh when none is running and refresh is enabled; the refresh listener is
     * called after the delay (ms), posted on the main thread.
     */
    public boolean autoRefresh(int delayed) {
        if (state != STATE_NONE || !enableRefresh) {
            return false;
        }
        state = STATE_REFRESHING;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    notifyRefresh();
                }
            }
        }, Math.max(0, delayed));
        return true;
    }

    /** As autoRefresh, for load-more. */
    public boolean autoLoadMore(int delayed) {
        if (state != STATE_NONE || !enableLoadMore) {
            return false;
        }
        state = STATE_LOADING;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    notifyLoadMore();
                }
            }
        }, Math.max(0, delayed));
        return true;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    /** Ends a running refresh after the delay (ms). */
    public void finishRefresh(int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    state = STATE_NONE;
                }
            }
        };
        if (delayed > 0) {
            handler.postDelayed(finish, delayed);
        } else {
            finish.run();
        }
    }

    public void finishLoadMore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        notifyRefresh();
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        notifyLoadMore();
    }

    /** Without a listener nobody would finish the refresh, so it ends at once. */
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            state = STATE_NONE;
        }
    }

    private void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            state = STATE_NONE;
        }
    }

    /** The content, shown or not: a hidden content can't scroll, so a pull over it refreshes or loads more. */
    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Whether the view or any visible view inside it can still scroll in the direction (-1 up, 1 down).
     * A scrolling list or scroll view answers for its rows, as in the library.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Decides from the finger's travel since the gesture start whether a pull begins. */
    private void detectDrag(float y) {
        View content = getContent();
        if (state != STATE_NONE || content == null) {
            return;
        }
        float dy = y - dragStartY;
        if (dy > touchSlop && enableRefresh && !canScroll(content, -1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && enableLoadMore && !canScroll(content, 1)) {
            dragDirection = -1;
        }
        if (dragDirection != 0) {
            dragStartY = y;
            dragOffset = 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureStartY = ev.getY();
            userScrollsDown = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && gestureStartY - ev.getY() > touchSlop) {
            userScrollsDown = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    detectDrag(ev.getY());
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    detectDrag(ev.getY());
                }
                if (dragDirection != 0 && content != null) {
                    float offset = ev.getY() - dragStartY;
                    offset = dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    // Half the finger's travel, so the pull feels damped.
                    dragOffset = offset / 2;
                    content.setTranslationY(dragOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(dragOffset) >= triggerDistance && state == STATE_NONE;
                    int direction = dragDirection;
                    dragDirection = 0;
                    dragOffset = 0;
                    if (content != null) {
                        content.animate().translationY(0).setDuration(Math.max(0, reboundDuration)).start();
                    }
                    if (released && direction > 0 && enableRefresh) {
                        startRefresh();
                    } else if (released && direction < 0 && enableLoadMore) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Plain margin params here; the library gives its own LayoutParams subclass, which also
        // reads its own layout attributes from XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
