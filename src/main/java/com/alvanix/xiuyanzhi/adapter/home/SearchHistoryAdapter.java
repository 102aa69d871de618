/*
 * Shows a list of tag strings, one row per string, and passes a tapped tag to the registered
 * listener along with the row's view id.
 */
package com.alvanix.xiuyanzhi.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页标签历史记录
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {
    private List<String> mDatas = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public SearchHistoryAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tag_history, parent, false));
    }

    public void setData(List<String> datas) {
        // Stores the caller's list itself, so a later addData appends into that list.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<String> items) {
        this.mDatas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String item = mDatas.get(position);
        // The listener is set on each bind, so a recycled row reports its current tag. The outer
        // listener must be set before any tap, because it is called directly.
        holder.viewTag.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.viewTag, item);
        });
        holder.tvName.setText(item);
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which starts empty.
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        LinearLayout viewTag;

        MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            viewTag = itemView.findViewById(R.id.viewTag);
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * viewId is always R.id.viewTag here, and tag is the row's string.
     */
    public interface OnViewClickListener {
        void onClicked(int viewId, String tag);
    }
}
