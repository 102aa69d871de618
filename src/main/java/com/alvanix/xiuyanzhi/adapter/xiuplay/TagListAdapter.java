/*
 * Shows a RecyclerView list of IndexTab.Item tags, each with an image and a name, and opens
 * XiuPlayListAct when a tag's image is tapped. setData swaps in a new list and addData appends to
 * the current one, and both redraw every row. onBindViewHolder loads the image, sets the name and
 * wires the tap for the item at that position.
 */
package com.alvanix.xiuyanzhi.adapter.xiuplay;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.xiuplay.activity.XiuPlayListAct;
import com.mibelio.basic_network.resp.IndexTab;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.MyViewHolder> {
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvTitle;

        MyViewHolder(View mView) {
            super(mView);
            ivPhoto = mView.findViewById(R.id.ivPhoto);
            tvTitle = mView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<IndexTab.Item> mDatas = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public TagListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public TagListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView, not the inflater, attaches the row to
        // the parent.
        return new TagListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xiuplay_list_tag, parent, false));
    }

    public void setData(List<IndexTab.Item> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list setData last stored, so the caller's list object grows as well.
     */
    public void addData(List<IndexTab.Item> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TagListAdapter.MyViewHolder holder, int position) {
        IndexTab.Item dataBean = mDatas.get(position);

        GlideUtil.loadImg(holder.ivPhoto, dataBean.photo);
        holder.tvTitle.setText(dataBean.name);

        // Only the image takes taps, not the title; the tag's id goes to the next screen under
        // "tagId", and rebinding replaces the listener so a recycled row uses its current tag.
        holder.ivPhoto.setOnClickListener(v -> {
            mContext.startActivity(new Intent(mContext, XiuPlayListAct.class).putExtra("tagId", dataBean.id));
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnViewClickListener {
        void onClicked(int position, IndexTab.Item item);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }
}
