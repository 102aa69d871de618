/*
 * Binds a list of Model.Item records to rows of item_list_model, each showing an avatar, nickname,
 * a detail line of city, sex word, height in cm and weight in kg, a sex badge, a work count, two
 * formatted counts and a follow toggle. setData replaces the backing list and addData appends to
 * it, and both then redraw every row. Each bind attaches fresh listeners: a row tap goes to
 * OnViewClickListener with the viewListModle id, and the follow buttons call
 * SubscribePresenter.followFans and flip item.is_guan. The final is_guan check restores the right
 * button whenever the row is bound again.
 */
package com.alvanix.xiuyanzhi.adapter.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.DataFormatUtil;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Model;

import java.util.ArrayList;
import java.util.List;

public class ModelListAdapter extends RecyclerView.Adapter<ModelListAdapter.MyViewHolder> {

    /**
     * Empty until data arrives; after setData it is the caller's list itself, so later addData
     * calls grow that same list.
     */
    private List<Model.Item> mDatas = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public ModelListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_model, parent, false));
    }

    /**
     * Keeps the passed list by reference, not a copy, and redraws all rows.
     */
    public void setData(List<Model.Item> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Adds to the current list in place and refreshes every row, not just the appended range.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<Model.Item> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // position must be a valid index into mDatas, which getItemCount guarantees for normal
        // binds.
        Model.Item item = mDatas.get(position);

        StringBuffer detailsInfo = new StringBuffer();

        // Listeners are attached again per bind because holders are recycled, so each lambda
        // captures the item now shown. The click listener must be registered before the first tap.
        holder.viewListModle.setOnClickListener(view -> onViewClickListener.onClicked(R.id.viewListModle, item));

        // Order of checks: not logged in, then the stored "UID" matching the row's uid, then
        // network; only when all three pass does the request go out.
        holder.tvSubscribe.setOnClickListener(v -> {
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
            } else if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
            } else {
                // The toggle flips on send, not on a confirmed response. The bound is_guan keeps
                // the new state, so rebinding the row shows it.
                if (NetUtils.isConnected(MyApplication.getContext())) {
                    new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                    holder.tvSubscribe.setVisibility(View.GONE);
                    holder.tvSubscribed.setVisibility(View.VISIBLE);
                    item.is_guan = 1;
                } else {
                    ToastUtils.show("网络错误");
                }
            }
        });

        // Unfollow has no login or self check and sends the identical followFans call used for
        // following; only the local buttons and is_guan differ.
        holder.tvSubscribed.setOnClickListener(v -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                item.is_guan = 0;
            } else {
                ToastUtils.show("网络错误");
            }
        });


        // City brings its own trailing slash and later fields bring a leading one. City "A", sex
        // "2", height "170" and weight "50" give "A/女/170cm/50kg".
        if (!TextUtils.isEmpty(item.city)) {
            detailsInfo.append(item.city + "/");
        }

        // A sex value other than "1" or "2" appends nothing. City "A", sex "3" and height "170"
        // give "A//170cm", and an empty city with sex "1" and height "170" gives "男/170cm".
        if (!TextUtils.isEmpty(item.sex)) {
            detailsInfo.append(item.sex.equals("1") ? "男" : item.sex.equals("2") ? "女" : "");
        }

        // With both city and sex empty, the line starts with this slash, so height "170" alone
        // gives "/170cm".
        if (!TextUtils.isEmpty(item.shengao)) {
            detailsInfo.append("/" + item.shengao + "cm");
        }

        if (!TextUtils.isEmpty(item.tizhong)) {
            detailsInfo.append("/" + item.tizhong + "kg");
        }

        // Only "1" and "2" switch the badges; other values keep whatever visibility the recycled
        // holder had.
        if (item.sex.equals("1")){
            holder.tvFemale.setVisibility(View.GONE);
            holder.tvMale.setVisibility(View.VISIBLE);
        }else if (item.sex.equals("2")){
            holder.tvFemale.setVisibility(View.VISIBLE);
            holder.tvMale.setVisibility(View.GONE);
        }

        GlideUtil.loadRadiusImg(holder.ivAvatar, item.photo, 20);
        holder.tvNickName.setText(item.nickname);
        holder.tvMessage.setText(detailsInfo);
        holder.tvPhotoNum.setText("共有" + DataFormatUtil.toDecimal(Double.valueOf(item.cnt)) + "套作品");
        holder.tvSubscribeNum.setText(StringFormatUtil.formatWan(item.guan));
        holder.tvFansNum.setText(StringFormatUtil.formatWan(item.follow));

        // Decided on each bind so a reused holder never keeps another row's follow state; any
        // nonzero is_guan shows the followed button.
        if (item.is_guan == 0.0) {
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
        void onClicked(int viewId, Model.Item item);
    }

    /**
     * Finds each child view once when the layout is inflated, so binds only set values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        TextView tvMessage;
        TextView tvPhotoNum;
        TextView tvSubscribe;
        TextView tvSubscribed;
        TextView tvFemale;
        TextView tvMale;
        TextView tvSubscribeNum;
        TextView tvFansNum;
        LinearLayout viewListModle;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tvNickName);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvPhotoNum = (TextView) itemView.findViewById(R.id.tvPhotoNum);
            tvSubscribe = (TextView) itemView.findViewById(R.id.tvSubscribe);
            tvSubscribed = (TextView) itemView.findViewById(R.id.tvSubscribed);
            tvFemale = (TextView) itemView.findViewById(R.id.tvFemale);
            tvMale = (TextView) itemView.findViewById(R.id.tvMale);
            tvSubscribeNum = (TextView) itemView.findViewById(R.id.tvSubscribeNum);
            tvFansNum = (TextView) itemView.findViewById(R.id.tvFansNum);
            viewListModle = (LinearLayout) itemView.findViewById(R.id.viewListModle);
        }
    }
}
