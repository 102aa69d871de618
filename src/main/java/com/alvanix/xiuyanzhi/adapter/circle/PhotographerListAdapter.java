/*
 * Shows a list of Photographer.Item rows in a RecyclerView. Each row has an avatar, nickname, a
 * profile line built from city, sex, shengao and tizhong, a profession line, two counts and a
 * follow/unfollow button pair. The hosting screen loads rows through setData or addData and gets
 * row taps through the listener passed to setOnViewClickListener. The follow buttons call
 * SubscribePresenter.followFans from the adapter itself, swap which of tvSubscribe and
 * tvSubscribed is visible, and store the new state in item.is_guan, which onBindViewHolder reads
 * every time a row is drawn.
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
import com.mibelio.basic_commonbiz.common.util.DataFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Photographer;

import java.util.ArrayList;
import java.util.List;

public class PhotographerListAdapter extends RecyclerView.Adapter<PhotographerListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 and addData can append before any setData call.
     */
    private List<Photographer.Item> mDatas = new ArrayList<>();

    public PhotographerListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public PhotographerListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotographerListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_photographer, parent, false));
    }

    /**
     * Keeps the given list itself, not a copy, so later addData calls append to the caller's list.
     * The list must be non-null because getItemCount reads its size.
     */
    public void setData(List<Photographer.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list setData last stored, or to the initial empty one, and redraws
     * every row rather than only the new range.
     */
    public void addData(List<Photographer.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotographerListAdapter.MyViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are recycled. Each lambda captures
        // this position's item, so a tap always acts on the row currently shown.
        final Photographer.Item item = mDatas.get(position);
        final StringBuffer stringBuffer = new StringBuffer();

        // setOnViewClickListener must be called before any row is tapped, since the listener is
        // invoked with no null check.
        holder.viewListPhotographer.setOnClickListener(view -> onViewClickListener.onClicked(R.id.viewListPhotographer, item));

        holder.tvSubscribe.setOnClickListener(view -> {
            // The checks run in order: login, then a self-follow check comparing the stored UID
            // with item.uid, then connectivity. Each failed check shows a toast and sends no
            // request.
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

                // The buttons swap at once, without waiting for the request result. item.is_guan
                // keeps the new state, so a later rebind shows it.
                holder.tvSubscribe.setVisibility(View.GONE);
                holder.tvSubscribed.setVisibility(View.VISIBLE);
                item.is_guan = 1;
            } else {
                ToastUtils.show("网络错误");
            }
        });

        // Sends the same followFans call, with the same arguments, as tvSubscribe. Only the local
        // result differs: the row goes back to unfollowed with is_guan 0.
        holder.tvSubscribed.setOnClickListener(view -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                SubscribePresenter subscribePresenter = new SubscribePresenter();
                subscribePresenter.followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                item.is_guan = 0;
            } else {
                ToastUtils.show("网络错误");
            }
        });

        // Adds only the parts that are present. City "Xian", sex "2", shengao "168" and an empty
        // tizhong give "Xian/女/168". A sex other than "1" or "2" adds nothing, so city "Xian"
        // alone gives "Xian/", and shengao "168" alone gives "/168".
        if (!TextUtils.isEmpty(item.city)) {
            stringBuffer.append(item.city + "/");
        }
        if (!TextUtils.isEmpty(item.sex)) {
            if (item.sex.equals("1")) {
                stringBuffer.append("男");
            }
            if (item.sex.equals("2")) {
                stringBuffer.append("女");
            }
        }
        if (!TextUtils.isEmpty(item.shengao)) {
            stringBuffer.append("/" + item.shengao);
        }
        if (!TextUtils.isEmpty(item.tizhong)) {
            stringBuffer.append("/" + item.tizhong);
        }
        holder.tvProfession.setText("职业类型：" + item.service_tags);
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        holder.tvNickName.setText(item.nickname);
        holder.tvMessage.setText(stringBuffer);
        holder.tvSubscribeNum.setText(DataFormatUtil.toDecimal(Double.valueOf(item.guan)));
        holder.tvFansNum.setText(DataFormatUtil.toDecimal(Double.valueOf(item.follow)));
        // Visibility is set on every bind, not only when the row is followed, because a recycled
        // holder may still show the other button from its previous row. is_guan 0 shows
        // tvSubscribe, and any other value shows tvSubscribed.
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

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName, tvMessage, tvSubscribe, tvSubscribed, tvSubscribeNum, tvFansNum,tvProfession;
        LinearLayout viewListPhotographer;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvNickName = view.findViewById(R.id.tvNickName);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvSubscribe = view.findViewById(R.id.tvSubscribe);
            tvSubscribed = view.findViewById(R.id.tvSubscribed);
            tvSubscribeNum = view.findViewById(R.id.tvSubscribeNum);
            tvFansNum = view.findViewById(R.id.tvFansNum);
            viewListPhotographer = view.findViewById(R.id.viewListPhotographer);
            tvProfession = view.findViewById(R.id.tvProfession);
        }
    }

    /**
     * Stays null until setOnViewClickListener is called. Only the tap on the row container uses
     * it.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Photographer.Item item);
    }
}
