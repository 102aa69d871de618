/*
 * Paged company list: setData installs the first page as the backing list, and addData appends
 * later pages into it, each followed by a full redraw. Each bind fills the avatar, name, address,
 * service tags and the follow and fan counts. It also sets listeners that either pass a row tap to
 * the screen or send a follow request and flip the item's is_guan at once. The buttons are chosen
 * from is_guan at the end of every bind, so the stored flag, not the view, is what survives
 * recycling.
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
import com.mibelio.basic_network.resp.Company;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows companies in item_list_company rows. A row click is passed to the listener from
 * setOnViewClickListener; the follow buttons are handled here.
 */
public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Empty at start; setData replaces it with the caller's list, so addData before any setData
     * appends to this internal list instead.
     */
    private List<Company.Item> mDatas = new ArrayList<>();

    public CompanyListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public CompanyListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CompanyListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_company, parent, false));
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addData calls append into that same
     * list.
     */
    public void setData(List<Company.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<Company.Item> mDatas) {
        // Example: a first page of 10 and a second page of 10 give getItemCount 20, and the list
        // the caller passed to setData grows to 20 as well.
        this.mDatas.addAll(mDatas);
        // Redraws all rows, not only the appended ones.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyListAdapter.MyViewHolder holder, int position) {
        // Captured by the listeners below, so a tap acts on this item even if the holder is
        // rebound later.
        final Company.Item item = mDatas.get(position);

        // Listeners are set again on every bind because holders are recycled.
        holder.viewListCompany.setOnClickListener(view -> onViewClickListener.onClicked(R.id.viewListCompany, item));

        // The checks run in order: logged in, not the user's own uid, then network. The request is
        // sent only when all three pass.
        holder.tvSubscribe.setOnClickListener(view -> {
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                // Returning leaves only this click handler; the row keeps its current buttons and
                // is_guan is unchanged.
                return;
            }
            if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                SubscribePresenter subscribePresenter = new SubscribePresenter();
                // Arguments are (own uid, company uid, "14"), the same fixed third value as in
                // CompanyAdapter.
                subscribePresenter.followFans(SharedManager.getStringFlag("UID"), item.uid, "14");

                // The buttons swap at once, without waiting for the request result.
                holder.tvSubscribe.setVisibility(View.GONE);
                holder.tvSubscribed.setVisibility(View.VISIBLE);
                // Stored on the item so the next bind of this row shows the followed button.
                item.is_guan = 1;
            } else {
                ToastUtils.show("网络错误");
            }
        });

        holder.tvSubscribed.setOnClickListener(view -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                SubscribePresenter subscribePresenter = new SubscribePresenter();
                // Sends the same followFans call as tvSubscribe; only the button swap goes the
                // other way.
                subscribePresenter.followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                // Set to 0 so a later bind shows tvSubscribe again.
                item.is_guan = 0;
            } else {
                ToastUtils.show("网络错误");
            }
        });

        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        // The company name, as the company profile shows it; the nickname when there is none.
        holder.tvNickName.setText(TextUtils.isEmpty(item.company_name) ? item.nickname : item.company_name);
        // The row's message line shows the address.
        holder.tvMessage.setText(item.address);
        // Same wording as the company share text.
        holder.tvProfession.setText(TextUtils.isEmpty(item.service_tags) ? "" : "提供服务：" + item.service_tags);
        // The same counters as the company profile.
        holder.tvSubscribeNum.setText("关注: " + StringFormatUtil.formatWan(item.follow_num));
        holder.tvFansNum.setText("粉丝: " + StringFormatUtil.formatWan(item.fans_num));
        // 0 shows the follow button; any other value shows the followed button.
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
     * Looks up each row view once per holder, so binds only set text, images and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName, tvMessage, tvProfession, tvSubscribeNum, tvFansNum, tvSubscribe, tvSubscribed;
        LinearLayout viewListCompany;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvNickName = view.findViewById(R.id.tvNickName);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvProfession = view.findViewById(R.id.tvProfession);
            tvSubscribeNum = view.findViewById(R.id.tvSubscribeNum);
            tvFansNum = view.findViewById(R.id.tvFansNum);
            tvSubscribe = view.findViewById(R.id.tvSubscribe);
            tvSubscribed = view.findViewById(R.id.tvSubscribed);
            viewListCompany = view.findViewById(R.id.viewListCompany);
        }
    }

    /**
     * Read by the row tap listener when the row is tapped, so it must be set before the first tap,
     * not before the first bind.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Company.Item item);
    }
}
