/*
 * Shows search hot words as a RecyclerView list, with each row showing the item's keyword,
 * inflated from item_tag_hotword. Data arrives through setData, which replaces the list, or
 * addData, which appends to it. A tap on a row is handed to the registered OnViewClickListener
 * together with the tapped item.
 */
package com.alvanix.xiuyanzhi.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_network.resp.SearchHotWord;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWordAdapter extends RecyclerView.Adapter<SearchHotWordAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 and addData works before any setData; setData swaps in
     * the caller's list itself rather than a copy.
     */
    private List<SearchHotWord.Item> mDatas = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    Drawable[] bgColors;

    public SearchHotWordAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_hotword, parent, false));
    }

    public void setData(List<SearchHotWord.Item> mDatas) {
        this.mDatas = mDatas;
        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void addData(List<SearchHotWord.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SearchHotWord.Item item = mDatas.get(position);
        // The lambda is rebuilt on every bind, so a recycled holder reports the item now at its
        // position; a listener must be set through setOnViewClickListener before any tap, as
        // onClicked is called on it directly.
        holder.viewHotWord.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.viewHotWord, item);
        });
        holder.tvName.setText(item.keyword);

    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, so it changes right after setData or addData.
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        LinearLayout viewHotWord;



        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);

            viewHotWord = itemView.findViewById(R.id.viewHotWord);

        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, SearchHotWord.Item item);

    }
}
