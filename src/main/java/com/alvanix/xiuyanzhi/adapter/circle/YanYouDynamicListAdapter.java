/*
 * Shows a feed of activity entries in a RecyclerView. Each row has the poster's avatar, name,
 * time, an action line, a "#"-prefixed title and a follow/followed button pair. setData swaps in a
 * new list and addData appends to the one held; both redraw every row. Row taps go to the listener
 * from setOnViewClickListener. Title taps open a preview or profile screen chosen from actionType
 * and a_grade. Follow taps send followFans and then call setGuan, so rows sharing the poster's uid
 * stay in step.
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

public class YanYouDynamicListAdapter extends RecyclerView.Adapter<YanYouDynamicListAdapter.MyViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; setData replaces the reference, and
     * addData appends to whichever list is held at that moment.
     */
    private List<Dynamic.Item> mDatas = new ArrayList<>();
    /**
     * Context from the constructor, used to start the preview and profile screens opened from
     * title taps.
     */
    private Context mContext;

    public YanYouDynamicListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circles_yanyou_dynamic, parent, false));
    }

    public void setData(List<Dynamic.Item> data) {
        this.mDatas = data;
        // notifyDataSetChanged rebinds every visible row, with no per-item change animation.
        notifyDataSetChanged();
    }

    public void addData(List<Dynamic.Item> data) {
        this.mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Dynamic.Item item = mDatas.get(position);

        // The listener field is read at tap time, so a row tap reaches whatever listener is set at
        // that point.
        holder.viewListDynamic.setOnClickListener(v -> onViewClickListener.onClicked(R.id.viewListDynamic, item));
        holder.tvSubscribe.setOnClickListener(v -> {
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            // Compares the stored "UID" flag with the poster's uid, so no request is sent for the
            // viewer's own entries.
            if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
                return;
            }
            // The buttons swap as soon as the request is sent, without waiting for its result.
            // The server toggles the follow, so every entry by this user now shows as followed.
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"),
                        item.uid, "14");
                holder.tvSubscribe.setVisibility(View.GONE);
                holder.tvSubscribed.setVisibility(View.VISIBLE);
                setGuan(item.uid, 1);
            } else {
                ToastUtils.show("网络错误");
            }
        });
        // The unfollow path checks only connectivity, not login or self. It sends the same
        // followFans call as the follow path and sets the shared state back to 0.
        holder.tvSubscribed.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"),
                        item.uid, "14");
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
        // 0 未关注 1 已关注
        if (item.is_guan == 0) {
            holder.tvSubscribe.setVisibility(View.VISIBLE);
            holder.tvSubscribed.setVisibility(View.GONE);
        } else {
            holder.tvSubscribe.setVisibility(View.GONE);
            holder.tvSubscribed.setVisibility(View.VISIBLE);
        }

        // actionType 1 means the action targets a user, so handle_str gets "用户"; every other value
        // gets "作品".
        if (item.actionType == 1) {
            holder.tvHandle.setText(item.handle_str + "用户");
        } else {
            holder.tvHandle.setText(item.handle_str + "作品");
        }

        holder.tvTitle.setOnClickListener(v -> {

            // Types 2 and 3 open the image preview with aid as "id" and the poster's uid. Type 1
            // opens a profile screen by grade, and any other type does nothing.
            if (item.actionType == 2 || item.actionType == 3) { //作品点开
                mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class).putExtra("id", item.aid).putExtra("uid", item.uid));
            } else if (item.actionType == 1) {
                // Grades 2 to 5 each pick a profile screen and pass aid as "m_uid"; any other
                // grade starts nothing.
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
        // Matching calls equals on the argument, so every entry by the same poster flips together
        // and entries with a null uid are skipped. The rebind then reads the new is_guan.
        for (Dynamic.Item other : mDatas) {
            if (uid.equals(other.uid)) {
                other.is_guan = isGuan;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row so binds don't search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName, tvDate, tvTitle, tvSubscribe, tvSubscribed, tvHandle;
        private LinearLayout viewListDynamic;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvHandle = itemView.findViewById(R.id.tvHandle);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubscribe = itemView.findViewById(R.id.tvSubscribe);
            tvSubscribed = itemView.findViewById(R.id.tvSubscribed);
            viewListDynamic = itemView.findViewById(R.id.viewListDynamic);
        }
    }

    /**
     * Row-tap callback, set from outside through setOnViewClickListener.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Dynamic.Item item);
    }
}
