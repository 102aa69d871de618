/*
 * Shows a RecyclerView list of Zan.Item rows, each with a time, a nickname, a round avatar and a
 * photo, and turns taps on a row into activity launches. The caller fills the list with setData
 * and appends further items with addData, and each call redraws the whole list. onBindViewHolder
 * reads the item at the position and wires two taps: the row opens an image preview for that item,
 * and the avatar opens a profile screen chosen by the item's grade.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.mibelio.basic_network.resp.Zan;

import java.util.ArrayList;
import java.util.List;

public class ZanListAdapter extends RecyclerView.Adapter<ZanListAdapter.MyViewHolder> {
    /**
     * Holds the row's views, looked up once when the row is inflated, so binding only has to set
     * their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddTime;
        TextView tvNickName;
        ImageView ivAvatar;
        ImageView ivPhoto;
        RelativeLayout rlZan;

        MyViewHolder(View mView) {
            super(mView);
            tvAddTime = mView.findViewById(R.id.tvAddTime);
            tvNickName = mView.findViewById(R.id.tvNickName);
            ivAvatar = mView.findViewById(R.id.ivAvatar);
            ivPhoto = mView.findViewById(R.id.ivPhoto);
            rlZan = mView.findViewById(R.id.rlZan);
        }
    }

    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setData replaces this
     * reference with the caller's own list.
     */
    private List<Zan.Item> mDatas = new ArrayList<>();
    /**
     * Every activity launched from a tap in this adapter is started through this context.
     */
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public ZanListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ZanListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView does the attaching itself.
        return new ZanListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zan, parent, false));
    }

    public void setData(List<Zan.Item> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list setData last stored, so the caller's list object grows as well.
     */
    public void addData(List<Zan.Item> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ZanListAdapter.MyViewHolder holder, int position) {
        Zan.Item dataBean = mDatas.get(position);

        holder.tvAddTime.setText(dataBean.addtime);
        holder.tvNickName.setText(dataBean.nickname);
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, dataBean.photo);
        GlideUtil.loadImg(holder.ivPhoto, dataBean.url);

        // Listeners are set again on every bind, so a recycled row always launches with the item
        // now at its position.
        holder.rlZan.setOnClickListener(v -> {
            // The preview screen gets the item's aid under "id" and its uid under "uid".
            mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class)
                    .putExtra("id", dataBean.aid).putExtra("uid", dataBean.uid));

        });

        holder.ivAvatar.setOnClickListener(v -> {
            // Grades 2 to 5 each open their own detail screen, passing the uid under "m_uid"; any
            // other grade makes the avatar tap do nothing.
            switch (dataBean.grade) {
                case 2:
                    mContext.startActivity(new Intent(mContext, CommUserDetailAct.class).putExtra("m_uid", dataBean.uid));
                    break;
                case 3:
                    mContext.startActivity(new Intent(mContext, ModelDetailAct.class).putExtra("m_uid", dataBean.uid));
                    break;
                case 4:
                    mContext.startActivity(new Intent(mContext, PhotographerDetailAct.class).putExtra("m_uid", dataBean.uid));
                    break;
                case 5:
                    mContext.startActivity(new Intent(mContext, CompanyDetailAct.class).putExtra("m_uid", dataBean.uid));
                    break;
                default:
                    break;
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnViewClickListener {
        void onClicked(int position, Zan.Item item);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }
}
