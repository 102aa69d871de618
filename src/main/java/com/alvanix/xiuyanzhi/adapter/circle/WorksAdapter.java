/*
 * Shows a user's works as RecyclerView rows, each with its first image as a cover, the image count
 * and addtime. Rows come in through setData or addData. A tap on a row starts ImagePreviewAct2
 * straight from the adapter, passing the work's id and uid, so the Context given to the
 * constructor is what launches the screen.
 */
package com.alvanix.xiuyanzhi.adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.mibelio.basic_network.resp.Works;

import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends RecyclerView.Adapter<WorksAdapter.MyViewHolder> {
    private Context mContext;
    private List<Works.Item> mDatas = new ArrayList<>();

    public WorksAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public WorksAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorksAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_detail_works, parent, false));
    }

    /**
     * Keeps the caller's list itself, not a copy, so addData later appends to that same list. The
     * list must be non-null for getItemCount.
     */
    public void setData(List<Works.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<Works.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull WorksAdapter.MyViewHolder holder, int position) {
        final Works.Item item = mDatas.get(position);
        // Only the first image is loaded, as the cover, while the count shows the total: three
        // images show "3". An empty imgs list loads nothing and shows "0".
        if (item.imgs.size() > 0) {
            GlideUtil.loadImg(holder.ivPhoto, item.imgs.get(0).getImg());
        }
        holder.tvPhotoNum.setText(String.valueOf(item.imgs.size()));
        holder.tvDate.setText(item.addtime);

        // The lambda captures this row's item and is set again on each bind, so a recycled holder
        // opens the work it currently shows.
        holder.viewWorks.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class).putExtra("id", item.id).putExtra("uid", item.uid)));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvPhotoNum, tvDate;
        FrameLayout viewWorks;

        MyViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.ivPhoto);
            tvPhotoNum = view.findViewById(R.id.tvPhotoNum);
            tvDate = view.findViewById(R.id.tvDate);
            viewWorks = view.findViewById(R.id.viewWorks);
        }
    }

    private WorksAdapter.OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(WorksAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Works.Item item);
    }
}
