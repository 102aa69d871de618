/*
 * Binds a list of Photographer.Item records to rows of item_circles_photographer, showing a
 * circular avatar, nickname, work count and a follow toggle made of two images. setData replaces
 * the backing list and addData appends to it, and both then redraw every row. Each bind attaches
 * fresh listeners: a row tap goes to OnViewClickListener with the viewPhotographer id, and the two
 * follow images call SubscribePresenter.followFans and flip item.is_guan. The closing is_guan
 * check restores the right image when the row is bound again.
 */
package com.alvanix.xiuyanzhi.adapter.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Photographer;

import java.util.ArrayList;
import java.util.List;

public class PhotographerAdapter extends RecyclerView.Adapter<PhotographerAdapter.MyViewHolder> {

    /**
     * Empty by default; setData stores the caller's list itself, and addData later appends into
     * it.
     */
    private List<Photographer.Item> mDatas = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public PhotographerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circles_photographer, parent, false));
    }

    /**
     * Takes the given list by reference and redraws all rows.
     */
    public void setData(List<Photographer.Item> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and refreshes the whole list rather than only the inserted range.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<Photographer.Item> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Photographer.Item item = mDatas.get(position);

        // Listeners are replaced on each bind because holders are recycled, so each lambda acts on
        // the item now shown. A listener must be registered before any row is tapped.
        holder.viewPhotographer.setOnClickListener(view -> onViewClickListener.onClicked(R.id.viewPhotographer, item));

        // Login is checked before the self-follow comparison against the stored "UID", and both
        // are checked before the network.
        holder.ivSubscribe.setOnClickListener(v -> {
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
            } else if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
            } else {
                // The images swap once the request goes out on a live connection, not after it
                // succeeds. item.is_guan keeps the new state for a rebind.
                if (NetUtils.isConnected(MyApplication.getContext())) {
                    new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                    holder.ivSubscribe.setVisibility(View.GONE);
                    holder.ivSubscribed.setVisibility(View.VISIBLE);
                    item.is_guan = 1;
                } else {
                    ToastUtils.show("网络错误");
                }
            }
        });

        // Unfollowing skips the login and self checks and sends the same followFans call, with the
        // same arguments, as following, then shows the follow image again and clears is_guan.
        holder.ivSubscribed.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.ivSubscribe.setVisibility(View.VISIBLE);
                holder.ivSubscribed.setVisibility(View.GONE);
                item.is_guan = 0;
            } else {
                ToastUtils.show("网络错误");
            }
        });

        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        holder.tvName.setText(item.nickname);
        // cnt is concatenated as is, so a cnt of 12 shows "共有12套作品".
        holder.photoNum.setText("共有" + item.cnt + "套作品");

        // Set on every bind so a recycled holder shows this item's state; any nonzero is_guan
        // shows the followed image.
        if (item.is_guan == 0){
            holder.ivSubscribe.setVisibility(View.VISIBLE);
            holder.ivSubscribed.setVisibility(View.GONE);
        }else{
            holder.ivSubscribe.setVisibility(View.GONE);
            holder.ivSubscribed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Photographer.Item item);
    }


    /**
     * Holds the row's views, looked up once per inflated layout, for reuse across binds.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        ImageView ivSubscribe;
        TextView tvName;
        TextView photoNum;
        ImageView ivSubscribed;
        RelativeLayout viewPhotographer;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            ivSubscribe = (ImageView) itemView.findViewById(R.id.ivSubscribe);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            photoNum = (TextView) itemView.findViewById(R.id.photoNum);
            ivSubscribe = (ImageView) itemView.findViewById(R.id.ivSubscribe);
            ivSubscribed = (ImageView) itemView.findViewById(R.id.ivSubscribed);
            viewPhotographer = (RelativeLayout) itemView.findViewById(R.id.viewPhotographer);
        }
    }
}
