/*
 * Shows the user's collected items in a RecyclerView, with each row inflated from item_mycollect
 * and showing a cover image, a count and a text. Tapping the cover starts ImagePreviewAct2 through
 * the Context given to the constructor, with the item's aid and to_uid as extras. setData replaces
 * the backing list and addData appends to it, and each call redraws every row with
 * notifyDataSetChanged.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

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
import com.mibelio.basic_network.resp.MyCollect;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.MyViewHolder> {

    /**
     * Used to start the preview activity when a cover is tapped.
     */
    private Context mContext;

    private OnViewClickListener onViewClickListener;

    /**
     * Starts empty, so the list shows no rows until setData or addData is called; setData keeps
     * the caller's list object, and addData appends to it.
     */
    private List<MyCollect.Item> mDatas = new ArrayList<>();

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public MyCollectAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyCollectAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyCollectAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_mycollect, viewGroup, false));
    }

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public void setData(List<MyCollect.Item> lists) {
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends items and redraws every row, not only the added range.
     */
    public void addData(List<MyCollect.Item> lists) {
        this.mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    public interface OnViewClickListener {
        void onClicked(int resId, MyCollect.Item item);
    }


    @Override
    public void onBindViewHolder(@NonNull MyCollectAdapter.MyViewHolder myViewHolder, int position) {
        MyCollect.Item item = mDatas.get(position);

        GlideUtil.loadImg(myViewHolder.ivPhoto, item.c_photo);
        // The count is turned into a String first, so it is shown as text and not read as a
        // resource id by the setText(int) overload.
        myViewHolder.tvPhotoNum.setText(String.valueOf(item.cnt));
        myViewHolder.tvTitle.setText(item.content);

        // The listener is set again on each bind because holders are reused; the lambda captures
        // this row's item, so a recycled holder opens the item it now shows.
        myViewHolder.ivPhoto.setOnClickListener(v -> {
            // Passes the item's aid under "id" and its to_uid under "uid".
            mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class).putExtra("id", item.aid).putExtra("uid", item.to_uid));
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        TextView tvPhotoNum;
        TextView tvTitle;

        /**
         * Looks up the row views once per inflated layout so that rebinds can reuse them.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvPhotoNum = itemView.findViewById(R.id.tvPhotoNum);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }

    }
}
