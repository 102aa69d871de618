/*
 * Wraps a RecyclerView in a SmartRefreshLayout with an empty-state view and tracks the page number
 * for paged loading. Pull-to-refresh resets pageIndex to 1 and calls onFresh; load-more increments
 * it and passes it to onLoadMore. After each load the caller reports the returned page's size to
 * checkShowView. That method ends both animations, enables load-more only for pages of 15 or more,
 * and switches between the list and the empty view. setOnRefreshListener has to be called before
 * the user can pull, because both callbacks use the listener directly.
 */
package com.alvanix.xiuyanzhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.alvanix.xiuyanzhi.R;

/**
 * 类描述：基于Recyclerview的带刷新和空View的布局
 */
public class RecyclerRefreshViewWrapper extends FrameLayout {

    RecyclerView recyclerView;

    View emptyView;

    TextView tvEmptyTip;

    SmartRefreshLayout refreshLayout;

    /**
     * Page of the last load-more; a refresh starts again at page 1.
     */
    int pageIndex = 1;

    public RecyclerRefreshViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerRefreshViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(@NonNull Context context) {
        // attachToRoot true makes the layout's views children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_racyclerview_refresh_wrapper, this, true);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyView = findViewById(R.id.emptyView);
        tvEmptyTip = emptyView.findViewById(R.id.tvEmptyTip);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the callback, so onLoadMore receives the page to fetch; after
                // a refresh, the first load-more passes 2.
                pageIndex++;
                onRefreshListener.onLoadMore(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before onFresh, so checkShowView treats the reply as page 1.
                pageIndex = 1;
                onRefreshListener.onFresh();
            }
        });


    }

    public void setEmptyTip(String content) {
        tvEmptyTip.setText(content);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    OnRefreshAndLoadMoreListener onRefreshListener;

    public void checkShowView(int pageSize) {
        // Zero ends the refresh with no delay. Both finishes are called because the page size does
        // not say which action produced it.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore();
        // 15 counts as a full page: 14 rows or fewer turn load-more off, and 15 or more keep it
        // on.
        if (pageSize < 15) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // A zero count hides the list only on page 1; an empty later page keeps the rows loaded.
        if (pageSize == 0 && pageIndex == 1) {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }

    public void setEnableRefresh(boolean enable){
        refreshLayout.setEnableRefresh(enable);
    }

    public void finishRefresh() {
        // Same zero delay as checkShowView, for callers that finish without a page size, such as
        // after a failed request.
        refreshLayout.finishRefresh(0);
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    public void autoRefresh() {
        // Starts a refresh at once, which fires onRefresh and resets pageIndex to 1.
        refreshLayout.autoRefresh(0);
    }

    public void autoLoadMore(){
        // Starts a load-more at once, which fires onLoadMore with the next page number.
        refreshLayout.autoLoadMore(0);
    }

    public interface OnRefreshAndLoadMoreListener {

        void onFresh();

        void onLoadMore(int pageIndex);

    }


    public void setOnRefreshListener(OnRefreshAndLoadMoreListener listener) {
        onRefreshListener = listener;
    }

}
