/*
 * Shows searched works as picture rows: the first image as a thumbnail, the image count and the
 * title. Tapping the thumbnail opens ImagePreviewAct2 for that work straight from mContext,
 * passing the work's id and uid as extras. Lists are replaced with setData or extended with
 * addData, and each call is followed by a full redraw.
 */
package com.alvanix.xiuyanzhi.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.mibelio.basic_network.resp.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchWorksAdapter extends RecyclerView.Adapter<SearchWorksAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list; setData replaces the reference with the caller's list.
     */
    private List<SearchResult.WorkItem> mDatas = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public SearchWorksAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_picture, parent, false));
    }

    public void setData(List<SearchResult.WorkItem> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<SearchResult.WorkItem> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SearchResult.WorkItem item = mDatas.get(position);
        // Guards an empty imgs list: with no images an empty string goes to GlideUtil instead of
        // calling get(0), which would throw IndexOutOfBoundsException; imgs itself must be
        // non-null.
        GlideUtil.loadImg(holder.ivPhoto, item.imgs.size() == 0 ? "" : item.imgs.get(0).getImg());
        // Shows how many images the work has; for example, a work with three images shows "3".
        holder.tvPhotoNum.setText(String.valueOf(item.imgs.size()));

        holder.tvTitle.setText(item.title);
        // Only ivPhoto gets a listener, so a tap on the title or the count does nothing; the
        // work's id and uid travel as the "id" and "uid" extras.
        holder.ivPhoto.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class).putExtra("id", item.id).putExtra("uid", item.uid)));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvPhotoNum;
        TextView tvTitle;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvPhotoNum = itemView.findViewById(R.id.tvPhotoNum);
            tvTitle = itemView.findViewById(R.id.tvTitle);

        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, SearchResult.WorkItem item);

    }
}
