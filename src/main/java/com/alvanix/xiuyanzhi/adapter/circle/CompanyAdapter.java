/*
 * Shows companies as cards and handles following from the card itself. setData swaps in the
 * caller's list and redraws everything. Each bind fills a card and attaches fresh click handlers:
 * a follow tap sends the request through a new SubscribePresenter and writes the new state into
 * the item's is_guan. A recycled card bound again later therefore shows what the user last chose.
 * Card taps go to the one listener the screen registers.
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
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Company;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Company.Item rows into item_circles_company cards with a round avatar, the company name
 * and a follow toggle. A card click is passed to the listener from setOnViewClickListener.
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MyViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setData; after setData it is the caller's list
     * itself.
     */
    private List<Company.Item> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Read when a card is tapped, not when it is bound, so setting it any time before the first
     * tap is enough.
     */
    private OnViewClickListener onViewClickListener;

    public CompanyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circles_company, parent, false));
    }

    /**
     * Holds the caller's list directly, not a copy.
     */
    public void setData(List<Company.Item> datas) {
        mDatas = datas;
        // Redraws every card; no per-item change is reported.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Captured by the lambdas below, so each handler acts on the item bound at this position,
        // not on whatever the holder shows later.
        Company.Item item = mDatas.get(position);

        // Rebound each time because holders are recycled, so each lambda uses this position's
        // item.
        holder.viewCompany.setOnClickListener(view -> onViewClickListener.onClicked(R.id.viewCompany, item));

        // The checks run in order: logged in, not the user's own uid, then network.
        holder.tvSubscribe.setOnClickListener(v -> {
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
            } else if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
            } else {
                // The buttons swap once the request goes out, without waiting for its result.
                if (NetUtils.isConnected(MyApplication.getContext())) {
                    // Arguments are (own uid, company uid, "14"); the third is always the same
                    // fixed string in these follow calls.
                    new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                    holder.tvSubscribe.setVisibility(View.GONE);
                    holder.tvSubscribed.setVisibility(View.VISIBLE);
                    // Writing is_guan back into the item keeps the choice when the card scrolls
                    // away: the next bind reads it in the block below and shows the followed
                    // button again.
                    item.is_guan = 1;
                } else {
                    ToastUtils.show("网络错误");
                }
            }
        });

        // Sends the same followFans call as following and swaps the buttons back.
        holder.tvSubscribed.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                // Set to 0 so that a later bind of this item shows tvSubscribe again.
                item.is_guan = 0;
            } else {
                ToastUtils.show("网络错误");
            }
        });

        // Loaded through GlideUtil as a round avatar; a recycled card gets the new item's photo on
        // every bind.
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        // The company name, as the company profile shows it; the nickname when there is none.
        holder.tvName.setText(TextUtils.isEmpty(item.company_name) ? item.nickname : item.company_name);

        // Zero means not followed; any other value shows the followed button.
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

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, Company.Item item);
    }

    /**
     * Looks up the five views once per holder, so each bind only sets content and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvSubscribe;
        TextView tvSubscribed;
        LinearLayout viewCompany;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvSubscribe = itemView.findViewById(R.id.tvSubscribe);
            tvSubscribed = itemView.findViewById(R.id.tvSubscribed);
            viewCompany = itemView.findViewById(R.id.viewCompany);
        }
    }
}
