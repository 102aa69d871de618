/*
 * Shows Model.Item rows as avatar-and-nickname cells in a RecyclerView. setData replaces the rows
 * and addData appends to them, and each call redraws the whole list. A tap on a row goes to the
 * OnViewClickListener with R.id.viewYanYou and that row's item.
 */
package com.alvanix.xiuyanzhi.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.mibelio.basic_network.resp.Model;

import java.util.ArrayList;
import java.util.List;

public class YanYouAdapter extends RecyclerView.Adapter<YanYouAdapter.MyViewHolder> {
    private Context mContext;
    private List<Model.Item> mDatas = new ArrayList<>();

    public YanYouAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public YanYouAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YanYouAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circles_yanyou_latest, parent, false));
    }

    /**
     * Stores the caller's list itself, not a copy, so a later addData appends to that same list.
     * The list must be non-null because getItemCount reads its size.
     */
    public void setData(List<Model.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<Model.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull YanYouAdapter.MyViewHolder holder, int position) {
        final Model.Item item = mDatas.get(position);

        // setOnViewClickListener must be called before any row is tapped, since the listener is
        // invoked with no null check. The lambda is set again on each bind and captures this row's
        // item, so a recycled holder reports the row it now shows.
        holder.viewYanYou.setOnClickListener(view->onViewClickListener.onClicked(R.id.viewYanYou, item));
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        holder.tvNickName.setText(item.nickname);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        RelativeLayout viewYanYou;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvNickName = view.findViewById(R.id.tvNickName);
            viewYanYou = view.findViewById(R.id.viewYanYou);
        }
    }

    private YanYouAdapter.OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(YanYouAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Model.Item item);
    }
}
