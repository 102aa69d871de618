/*
 * Shows a feed of Dynamic.Item activity entries, each with an avatar, nickname, addtime, a handle
 * line, a title prefixed with "#" and a follow/unfollow button pair. The follow buttons call
 * SubscribePresenter.followFans from the adapter, then setGuan. setGuan writes the new is_guan to
 * every loaded entry with the same uid and redraws the list, so several entries from one user stay
 * in step. A tap on the title opens a screen chosen from actionType and a_grade. A tap elsewhere
 * on the row goes to the OnViewClickListener with R.id.viewListDynamic.
 */
package com.alvanix.xiuyanzhi.adapter.circle;

import android.content.Context;
import android.content.Intent;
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
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Dynamic;

import java.util.ArrayList;
import java.util.List;

public class YanYouDynamicAdapter extends RecyclerView.Adapter<YanYouDynamicAdapter.MyViewHolder> {
    private Context mContext;
    private List<Dynamic.Item> mDatas = new ArrayList<>();

    public YanYouDynamicAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public YanYouDynamicAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YanYouDynamicAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circles_yanyou_dynamic, parent, false));
    }

    /**
     * Keeps the caller's list, not a copy. addData and setGuan both work on that same list, which
     * must be non-null for getItemCount.
     */
    public void setData(List<Dynamic.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<Dynamic.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull YanYouDynamicAdapter.MyViewHolder holder, int position) {
        final Dynamic.Item item = mDatas.get(position);

        // setOnViewClickListener must be called before a row is tapped, since the listener is
        // invoked with no null check.
        holder.viewListDynamic.setOnClickListener(view->onViewClickListener.onClicked(R.id.viewListDynamic, item));

        holder.tvSubscribe.setOnClickListener(view->{
            // The checks run in order: login, then a self-follow check comparing the stored UID
            // with item.uid, then connectivity. Each failed check shows a toast and sends nothing.
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                SubscribePresenter subscribePresenter = new SubscribePresenter();
                subscribePresenter.followFans(SharedManager.getStringFlag("UID"), item.uid, "14");

                // The buttons swap at once, without waiting for the request result. The server
                // toggles the follow, so every entry by this user now shows as followed.
                holder.tvSubscribe.setVisibility(View.GONE);
                holder.tvSubscribed.setVisibility(View.VISIBLE);
                setGuan(item.uid, 1);
            } else {
                ToastUtils.show("网络错误");
            }
        });

        // Sends the same followFans call, with the same arguments, as tvSubscribe. Only the local
        // result differs: setGuan sets is_guan to 0 on every entry by this uid.
        holder.tvSubscribed.setOnClickListener(view->{
            if (NetUtils.isConnected(MyApplication.getContext())) {
                SubscribePresenter subscribePresenter = new SubscribePresenter();
                subscribePresenter.followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                setGuan(item.uid, 0);
            } else {
                ToastUtils.show("网络错误");
            }
        });

        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        holder.tvNickName.setText(item.nickname);
        holder.tvDate.setText(item.addtime);
        holder.tvTitle.setText("#" + item.title);
        // Set on every bind because a recycled holder may still show the button from its previous
        // row. is_guan 0 shows tvSubscribe, and any other value shows tvSubscribed.
        if (item.is_guan == 0) {
            holder.tvSubscribe.setVisibility(View.VISIBLE);
            holder.tvSubscribed.setVisibility(View.GONE);
        } else {
            holder.tvSubscribe.setVisibility(View.GONE);
            holder.tvSubscribed.setVisibility(View.VISIBLE);
        }

        // Only actionType 1 gets the user suffix. Every other value, including 2 and 3, gets the
        // works suffix, so handle_str "X" with actionType 2 reads "X作品".
        if (item.actionType == 1) {
            holder.tvHandle.setText(item.handle_str + "用户");
        } else {
            holder.tvHandle.setText(item.handle_str + "作品");
        }

        // actionType 2 or 3 opens ImagePreviewAct2 with aid as "id". actionType 1 opens the detail
        // screen picked by a_grade 2 to 5, with aid as "m_uid": for example, a_grade 4 starts
        // PhotographerDetailAct. Any other actionType, or an a_grade outside 2 to 5, leaves the
        // tap doing nothing.
        holder.tvTitle.setOnClickListener(view->{
            if (item.actionType == 2 || item.actionType == 3) {
                mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class).putExtra("id", item.aid).putExtra("uid", item.uid));
            } else if (item.actionType == 1) {
                switch (item.a_grade) {
                    case 2:
                        mContext.startActivity(new Intent(mContext, CommUserDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                    case 3:
                        mContext.startActivity(new Intent(mContext, ModelDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                    case 4:
                        mContext.startActivity(new Intent(mContext, PhotographerDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                    case 5:
                        mContext.startActivity(new Intent(mContext, CompanyDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                }

            }

        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Keeps a follow state on every entry by this user and redraws the rows, so each of them
     * shows it.
     */
    private void setGuan(String uid, int isGuan) {
        // Walks every loaded entry, not only the visible ones, so rows scrolled into view later
        // are bound with the new state. With entries by uids "7", "9", "7", setGuan("7", 1) sets
        // is_guan on the first and third.
        for (Dynamic.Item other : mDatas) {
            if (uid.equals(other.uid)) {
                other.is_guan = isGuan;
            }
        }
        // The rebind passes each row through the is_guan check in onBindViewHolder, which redraws
        // the buttons of every row by this user, including the row that was tapped.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName, tvSubscribe, tvSubscribed, tvDate, tvHandle, tvTitle;
        private LinearLayout viewListDynamic;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvNickName = view.findViewById(R.id.tvNickName);
            tvSubscribe = view.findViewById(R.id.tvSubscribe);
            tvSubscribed = view.findViewById(R.id.tvSubscribed);
            tvDate = view.findViewById(R.id.tvDate);
            tvHandle = view.findViewById(R.id.tvHandle);
            tvTitle = view.findViewById(R.id.tvTitle);
            viewListDynamic = view.findViewById(R.id.viewListDynamic);
        }
    }

    private YanYouDynamicAdapter.OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(YanYouDynamicAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * The view id tells the receiver which view was tapped. This adapter only passes
     * R.id.viewListDynamic.
     */
    public interface OnViewClickListener {
        void onClicked(int viewId, Dynamic.Item item);
    }
}
