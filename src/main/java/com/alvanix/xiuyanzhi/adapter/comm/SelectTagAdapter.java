/*
 * Lists tags as toggleable text rows and tracks which tag ids the user has chosen. Each tap flips
 * the row's selected state and adds the tag id to selectedIds or removes it. getTagSelect hands
 * out that same list, so callers read the current choice.
 */
package com.alvanix.xiuyanzhi.adapter.comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_network.resp.IndexTab;

import java.util.ArrayList;
import java.util.List;

public class SelectTagAdapter extends RecyclerView.Adapter<SelectTagAdapter.MyViewHolder> {
    private Context mContext;
    private List<IndexTab.Item> mDatas = new ArrayList<>();

    /**
     * Holds the ids of selected tags in tap order. setData does not clear it, so ids chosen before
     * a data swap stay marked if the new list has the same ids.
     */
    ArrayList<String> selectedIds = new ArrayList<>();

    public SelectTagAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public SelectTagAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectTagAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
    }

    public void setData(List<IndexTab.Item> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<IndexTab.Item> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_name;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(final SelectTagAdapter.MyViewHolder holder, final int position) {
        holder.tv_name.setText(mDatas.get(position).name);
        // A recycled row shows this tag's own state, whatever the row showed before.
        holder.tv_name.setSelected(selectedIds.contains(mDatas.get(position).id));
        holder.tv_name.setOnClickListener(v -> {
            // 切换选中状态，并同步已选标签 id
            holder.tv_name.setSelected(!holder.tv_name.isSelected());

            if (holder.tv_name.isSelected()) {
                // The id is added only when the row turns selected and removed when it turns
                // unselected. As long as the list is changed only here, each id appears at most
                // once.
                selectedIds.add(mDatas.get(position).id);
            } else {
                // remove(Object) takes out the first matching id string.
                selectedIds.remove(mDatas.get(position).id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public ArrayList<String> getTagSelect() {
        // Returns the live list, not a copy, so later taps change what the caller holds.
        return selectedIds;
    }
}
