/*
 * Shows a vertical RecyclerView or an empty-state view with a settable tip, chosen by the item
 * count the caller passes to checkShowView. It has no paging, so any count of zero hides the list,
 * unlike the refreshing wrapper, which does so only on page 1.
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

import com.alvanix.xiuyanzhi.R;

/**
 * 类描述：基于Recyclerview封装空View的布局
 */
public class RecyclerViewWrapper extends FrameLayout {

    RecyclerView recyclerView;

    View emptyView;

    TextView tvEmptyTip;

    public RecyclerViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(@NonNull Context context) {
        // Attaches the inflated layout to this FrameLayout so the lookups below find its children;
        // tvEmptyTip lies inside the empty view.
        LayoutInflater.from(context).inflate(R.layout.widget_racyclerview_wrapper, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyView = findViewById(R.id.emptyView);
        tvEmptyTip = emptyView.findViewById(R.id.tvEmptyTip);

    }

    /**
     * Changes only the tip text; visibility is left to checkShowView.
     */
    public void setEmptyTip(String content) {
        tvEmptyTip.setText(content);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only 0 shows the empty view; any other count, negative values included, shows the list.
     */
    public void checkShowView(int pageSize) {
        if (pageSize == 0) {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }
}
