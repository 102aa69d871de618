/*
 * Shows a list of user profiles in a RecyclerView. Each row has an avatar, nickname, profession
 * tags, a slash-joined line of city, sex, height and weight, four counts passed through
 * StringFormatUtil.formatWan, and a follow/followed button pair. setData replaces the list and
 * addData appends, both redrawing all rows. Row taps go to the listener from
 * setOnViewClickListener. Follow taps call followFans with the item's id and store the new state
 * only in that item's is_guan.
 */
package com.alvanix.xiuyanzhi.adapter.circle;

import android.content.Context;
import android.text.TextUtils;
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
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Model;

import java.util.ArrayList;
import java.util.List;

public class YanYouListAdapter extends RecyclerView.Adapter<YanYouListAdapter.MyViewHolder> {
    /**
     * Backing list for getItemCount and binds; setData replaces the reference, and addData appends
     * to whichever list is held then.
     */
    private List<Model.Item> mDatas = new ArrayList<>();
    private Context mContext;

    public YanYouListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_yanyou, parent, false));
    }

    public void setData(List<Model.Item> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }

    public void addData(List<Model.Item> data) {
        this.mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Model.Item item = mDatas.get(position);
        // Built fresh on each bind, so a reused holder never carries text from a previous profile.
        StringBuffer stringBuffer = new StringBuffer();
        // The listener is read when tapped, so it must be set before rows can be tapped.
        holder.viewListYanYou.setOnClickListener(v -> onViewClickListener.onClicked(R.id.viewListYanYou, item));
        holder.tvSubscribe.setOnClickListener(v -> {
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            // The own-profile check uses the item's uid, while the request below sends its id.
            if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"),
                        item.id, "14");
                // The buttons swap without waiting for the request's result. item.is_guan keeps
                // the new state, so a rebind shows it.
                holder.tvSubscribe.setVisibility(View.GONE);
                holder.tvSubscribed.setVisibility(View.VISIBLE);
                item.is_guan = 1;
            } else {
                ToastUtils.show("网络错误");
            }
        });
        // Unfollow checks connectivity only, sends the same followFans call, and sets is_guan to 0
        // so later binds show the follow button.
        holder.tvSubscribed.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"),
                        item.id, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                item.is_guan = 0;
            } else {
                ToastUtils.show("网络错误");
            }
        });
        // Each part is added only when non-empty; city carries a trailing slash, while height and
        // weight carry a leading one. Example: city "A", sex "B", height "170", weight "60" gives
        // "A/B/170cm/60kg".
        if (!TextUtils.isEmpty(item.city)) {
            stringBuffer.append(item.city + "/");
        }
        if (!TextUtils.isEmpty(item.sex)) {
            stringBuffer.append(item.sex);
        }
        if (!TextUtils.isEmpty(item.shengao)) {
            stringBuffer.append("/" + item.shengao + "cm");
        }
        if (!TextUtils.isEmpty(item.tizhong)) {
            stringBuffer.append("/" + item.tizhong + "kg");
        }

        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        holder.tvProfession.setText("职业类型:" + item.service_tags);
        holder.tvNickName.setText(item.nickname);
        holder.tvMessage.setText(stringBuffer);
        // All four counts go through formatWan before the label is added.
        holder.tvSubscribeNum.setText("关注: " + StringFormatUtil.formatWan(item.follow_num));
        holder.tvFansNum.setText("粉丝: " + StringFormatUtil.formatWan(item.fans_num));
        holder.tvDownloadNum.setText("下载数: " + StringFormatUtil.formatWan(item.down_num));
        holder.tvCollectNum.setText("收藏: " + StringFormatUtil.formatWan(item.collect_num));
        // 0 未关注 1 已关注
        if (item.is_guan == 0) {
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
     * Caches the row's child views, found once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName, tvSubscribe, tvSubscribed, tvProfession, tvMessage, tvSubscribeNum, tvFansNum, tvDownloadNum, tvCollectNum;
        LinearLayout viewListYanYou;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvSubscribe = itemView.findViewById(R.id.tvSubscribe);
            tvSubscribed = itemView.findViewById(R.id.tvSubscribed);
            tvSubscribeNum = itemView.findViewById(R.id.tvSubscribeNum);
            tvFansNum = itemView.findViewById(R.id.tvFansNum);
            tvDownloadNum = itemView.findViewById(R.id.tvDownloadNum);
            tvCollectNum = itemView.findViewById(R.id.tvCollectNum);
            tvProfession = itemView.findViewById(R.id.tvProfession);
            viewListYanYou = itemView.findViewById(R.id.viewListYanYou);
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
        void onClicked(int viewId, Model.Item item);
    }
}
