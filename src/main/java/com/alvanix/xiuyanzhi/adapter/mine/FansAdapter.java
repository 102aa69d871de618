/*
 * Lists the user's fans with avatar, nickname, grade badge and a follow toggle made of two text
 * views, tvSubscribe and tvSubscribed, of which one is visible at a time. Tapping the row forwards
 * the item to the OnViewClickListener. Tapping either toggle view while the network is up calls
 * SubscribePresenter.followFans with the stored "UID", the fan's from_uid and "14", flips the
 * visible view at once and records the new state in item.two_follow. Each bind rebuilds the toggle
 * from two_follow, so the state lasts through scrolling and recycling while the same item objects
 * stay in the list.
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

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.MyViewHolder> {

    private Context mContext;
    private List<Fans.Item> mDatas = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public FansAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans, parent, false));
    }

    public void setData(List<Fans.Item> mDatas) {
        // Stores the caller's list; the toggles later write two_follow into these same items.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<Fans.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Fans.Item item = mDatas.get(position);

        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);

        holder.tvNickName.setText(item.nickname);

        holder.llViewFans.setOnClickListener(v -> {
            // Reports R.id.llViewFans with the fan item; a listener must be set before a tap.
            onViewClickListener.onClicked(R.id.llViewFans, item);
        });


        /**
         * 点击关注后进行刷新
         */
        holder.tvSubscribe.setOnClickListener(v -> {
            // Without a connection only a toast is shown: no request is sent, and neither the
            // views nor two_follow change.
            if (NetUtils.isConnected(MyApplication.getContext())) {
                // A new presenter is created on each tap, and the views switch right away without
                // waiting for the call's result.
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.from_uid, "14");
                holder.tvSubscribe.setVisibility(View.GONE);
                holder.tvSubscribed.setVisibility(View.VISIBLE);
                // Marks the fan as followed, so the check at the end of the bind shows
                // tvSubscribed for this item.
                item.two_follow = 1;
            } else {
                ToastUtils.show("网络错误");
            }
        });
        // Sends the same followFans request with the same arguments as tvSubscribe; only the
        // visibility it sets differs. item.two_follow keeps the new state, so a rebind shows it.
        holder.tvSubscribed.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.from_uid, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                item.two_follow = 0;
            } else {
                ToastUtils.show("网络错误");
            }
        });


        // Uses the same grade mapping as the search user rows: 2 is green, 3 pink, 4 blue and 5
        // purple, each with its own label; any other grade leaves tvGrade unchanged.
        switch (item.grade) {
            case 2:
                holder.tvGrade.setText("普通用户");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                break;
            case 3:
                holder.tvGrade.setText("模特");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                break;
            case 4:
                holder.tvGrade.setText("摄影师");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                break;
            case 5:
                holder.tvGrade.setText("机构");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                break;
            default:
                break;
        }


        // Runs last in the bind and sets both visibilities for every row: a two_follow of 0 shows
        // tvSubscribe, and any other value shows tvSubscribed, for example 1 after a follow tap.
        if (item.two_follow == 0) {
            holder.tvSubscribe.setVisibility(View.VISIBLE);
            holder.tvSubscribed.setVisibility(View.GONE);
        } else {
            holder.tvSubscribe.setVisibility(View.GONE);
            holder.tvSubscribed.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Both toggle views sit in the same row, and only their visibility switches.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        TextView tvGrade;
        TextView tvSubscribe;
        TextView tvSubscribed;
        LinearLayout llViewFans;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvGrade = itemView.findViewById(R.id.tvGrade);
            tvSubscribe = itemView.findViewById(R.id.tvSubscribe);
            tvSubscribed = itemView.findViewById(R.id.tvSubscribed);
            llViewFans = itemView.findViewById(R.id.llViewFans);

        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Fans.Item item);

    }
}
