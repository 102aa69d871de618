/*
 * Lists followed users, with each row from item_fans showing a round avatar, a nickname, an
 * introduction, a grade label with a coloured background and a follow / followed button pair. When
 * the network is connected, tapping either button sends the same followFans request with the
 * stored UID, the row's to_uid and "14", then swaps which button is visible; with no connection it
 * only shows a toast. Tapping llViewFans hands the item to the host's OnViewClickListener, and
 * each bind resets the row to the followed state.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Fans;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.MyViewHolder> {

    private Context mContext;

    private OnViewClickListener onViewClickListener;

    /**
     * Starts empty; setData stores the caller's list object, and addData appends to it.
     */
    private List<Fans.Item> mDatas = new ArrayList<>();

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public SubscribeAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public SubscribeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SubscribeAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_fans, viewGroup, false));
    }

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public void setData(List<Fans.Item> lists) {
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends users and redraws every row.
     */
    public void addData(List<Fans.Item> lists) {
        this.mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    public interface OnViewClickListener {
        void onClicked(int resId, Fans.Item item);
    }


    @Override
    public void onBindViewHolder(@NonNull SubscribeAdapter.MyViewHolder myViewHolder, int position) {
        Fans.Item item = mDatas.get(position);

        GlideUtil.loadCircleAvatarImg(myViewHolder.ivAvatar, item.photo);
        myViewHolder.tvNickName.setText(item.nickname);
        myViewHolder.tvIntroduce.setText(item.introduce);

        // Must have a listener set before this tap, since the lambda calls it without a null
        // check.
        myViewHolder.llViewFans.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llViewFans, item);
        });

        // The two buttons are swapped as soon as followFans is called, without waiting for any
        // result from the presenter.
        myViewHolder.tvSubscribe.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                // A new presenter is made on each tap, and the current user's id is read through
                // SharedManager under the key "UID".
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"),item.to_uid,"14");
                myViewHolder.tvSubscribe.setVisibility(View.GONE);
                myViewHolder.tvSubscribed.setVisibility(View.VISIBLE);
            } else {
                // With no connection, nothing is sent and the buttons keep their state; only a
                // network-error toast is shown.
                ToastUtils.show("网络错误");
            }
        });

        // Sends the same call with the same arguments as the follow button; only the local button
        // swap goes the other way.
        myViewHolder.tvSubscribed.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.to_uid, "14");
                myViewHolder.tvSubscribe.setVisibility(View.VISIBLE);
                myViewHolder.tvSubscribed.setVisibility(View.GONE);
            } else {
                ToastUtils.show("网络错误");
            }
        });

        //等级：2 普通用户 3 模特 4 摄影师 5 机构
        switch (item.grade) {
            // Grades 2 to 5 each set a label and a background colour; any other grade matches no
            // case, so a recycled holder keeps the previous row's label and background.
            case 2:
                myViewHolder.tvGrade.setText("普通用户");
                myViewHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                break;
            case 3:
                myViewHolder.tvGrade.setText("模特");
                myViewHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                break;
            case 4:
                myViewHolder.tvGrade.setText("摄影师");
                myViewHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                break;
            case 5:
                myViewHolder.tvGrade.setText("机构");
                myViewHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                break;
        }

        // Runs on every bind after the listeners are set, so each row starts showing the followed
        // button with the text 已关注, whatever the item holds; a tap swaps it only until the row is
        // bound again.
        myViewHolder.tvSubscribe.setVisibility(View.GONE);
        myViewHolder.tvSubscribed.setVisibility(View.VISIBLE);
        myViewHolder.tvSubscribed.setText("已关注");

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        TextView tvNickName;
        TextView tvGrade;
        TextView tvSubscribe;
        TextView tvSubscribed;
        TextView tvIntroduce;
        LinearLayout llViewFans;

        /**
         * Looks up the row views once per inflated layout for reuse across binds.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvGrade = itemView.findViewById(R.id.tvGrade);
            tvSubscribe = itemView.findViewById(R.id.tvSubscribe);
            tvSubscribed = itemView.findViewById(R.id.tvSubscribed);
            tvIntroduce = itemView.findViewById(R.id.tvIntroduce);
            llViewFans = itemView.findViewById(R.id.llViewFans);
        }

    }
}
