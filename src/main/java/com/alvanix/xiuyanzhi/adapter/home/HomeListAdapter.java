/*
 * Binds the home feed of posts to a RecyclerView, one row per IndexList.Item, with author, grade
 * badge, title and content, counters, an image grid, and follow and collect buttons. Each bind
 * rebuilds the image grid and re-attaches click listeners that capture that row's item. Follow,
 * unfollow and collect taps send a request through a presenter, then change the item's fields and
 * the buttons at once, so later binds show the new state. Comment, download, reward, share and
 * view taps go with the item to the registered OnViewClickListener. setData and addData supply the
 * posts, and both redraw every row.
 */
package com.alvanix.xiuyanzhi.adapter.home;

import android.content.Context;
import android.content.Intent;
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
import com.alvanix.xiuyanzhi.presenter.home.CollectDynamicPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.utils.UiUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.widget.ninegridview.ImageInfo;
import com.alvanix.xiuyanzhi.widget.ninegridview.NineGridView;
import com.alvanix.xiuyanzhi.widget.ninegridview.preview.NineGridViewClickAdapter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Img;
import com.mibelio.basic_network.resp.IndexList;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表适配器
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.MyViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before setData. setData stores the caller's
     * list itself, so later addData calls append into that same list.
     */
    private List<IndexList.Item> mDatas = new ArrayList<>();
    private Context mContext;
    private MyViewHolder myViewHolder;
    private OnViewClickListener onViewClickListener;

    public HomeListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, and viewType is not read.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_dynamics, parent, false));
    }

    public void setData(List<IndexList.Item> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<IndexList.Item> datas) {
        // Appends at the end and redraws all rows, not just the new ones. A null argument makes
        // addAll throw.
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.myViewHolder = holder;
        // The position must fall inside mDatas, because each bind looks its post up by index.
        IndexList.Item item = mDatas.get(position);
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        // item.imgs must be non-null. Each image URL is used for both the thumbnail and the big
        // image, and each entry also carries its post.
        for (Img img : item.imgs) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(img.img);
            info.setBigImageUrl(img.img);
            info.setItem(item);
            imageInfoList.add(info);
        }

        // 点击头像跳转详情页
        holder.ivAvatar.setOnClickListener(v -> {
            switch (item.grade) {
                case 2:
                    //普通用户
                    mContext.startActivity(new Intent(mContext, CommUserDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 3:
                    //模特
                    mContext.startActivity(new Intent(mContext, ModelDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 4:
                    //摄影师
                    mContext.startActivity(new Intent(mContext, PhotographerDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 5:
                    //机构
                    mContext.startActivity(new Intent(mContext, CompanyDetailAct.class).putExtra("m_uid", item.uid));
                    break;
            }
        });

        // 关注
        holder.tvSubscribe.setOnClickListener(v -> {
            // The checks run in order: login, then self-follow (the stored UID compared with the
            // author's uid), then network. Each failing check shows a toast and sends nothing.
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                // The buttons switch right after the request is sent, without waiting for its
                // result. The server toggles the follow, so every post by this author now shows
                // as followed.
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.tvSubscribe.setVisibility(View.GONE);
                holder.tvSubscribed.setVisibility(View.VISIBLE);
                // setGuan stores 1 on every post by this author and redraws. The is_guan check at
                // the end of the bind then shows the same button state that was set just above.
                setGuan(item.uid, 1);
            } else {
                ToastUtils.show("网络错误");
            }
        });

        // 已关注
        holder.tvSubscribed.setOnClickListener(v -> {
            // This path checks only the network before sending, not login or self-follow.
            if (NetUtils.isConnected(MyApplication.getContext())) {
                // Sends the same request with the same arguments as the follow button; the server
                // toggles it back. Only the local button state differs.
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid, "14");
                holder.tvSubscribe.setVisibility(View.VISIBLE);
                holder.tvSubscribed.setVisibility(View.GONE);
                // Storing 0 on every post by the author makes all their rows show the follow
                // button again after the redraw.
                setGuan(item.uid, 0);
            } else {
                ToastUtils.show("网络错误");
            }
        });

        // 收藏
        holder.llCollect.setOnClickListener(v -> {
            // Collect needs login and a network connection, and it sends the post id rather than
            // the author's uid.
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new CollectDynamicPresenter().collectDynamic(SharedManager.getStringFlag("UID"), item.id, "14");
                // The new count comes from item.collect_num, not from the formatted label, and the
                // new flag and count are kept on the item for the next bind. For example, a count
                // of 12 becomes 13 on collect or 11 on uncollect.
                double collectNum = item.collect_num;
                // A nonzero is_collect means the post is currently collected, so this tap
                // uncollects it.
                if (item.is_collect != 0) {//取消收藏
                    holder.ivCollect.setVisibility(View.VISIBLE);
                    holder.ivCollected.setVisibility(View.GONE);
                    item.is_collect = 0;
                    item.collect_num = collectNum - 1;
                    holder.tvCollectNum.setText(StringFormatUtil.formatWan(collectNum - 1));
                } else {//收藏
                    holder.ivCollect.setVisibility(View.GONE);
                    holder.ivCollected.setVisibility(View.VISIBLE);
                    item.is_collect = 1;
                    item.collect_num = collectNum + 1;
                    holder.tvCollectNum.setText(StringFormatUtil.formatWan(collectNum + 1));
                }
            } else {
                ToastUtils.show("网络错误");
            }
        });

        // 点击事件
        holder.llCommentNum.setOnClickListener(v -> onViewClickListener.onClicked(R.id.llCommentNum, item));
        holder.llDownloadNum.setOnClickListener(v -> onViewClickListener.onClicked(R.id.llDownloadNum, item));
        holder.llReward.setOnClickListener(v -> onViewClickListener.onClicked(R.id.llReward, item));
        holder.llShareNum.setOnClickListener(v -> onViewClickListener.onClicked(R.id.llShareNum, item));
        holder.llViewDynamic.setOnClickListener(v -> onViewClickListener.onClicked(R.id.llViewDynamic, item));

        // These fields are overwritten on each bind. Counters go through
        // StringFormatUtil.formatWan, the same formatter the collect tap uses, so a changed count
        // looks the same after a redraw.
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        holder.tvDate.setText(item.addtime);
        holder.tvNickName.setText(item.nickname);
        holder.tvCollectNum.setText(StringFormatUtil.formatWan(item.collect_num));
        holder.tvCommentNum.setText(StringFormatUtil.formatWan(item.comment_cnt));
        holder.tvSeeNum.setText(StringFormatUtil.formatWan(item.view_num));
        holder.tvShare.setText(StringFormatUtil.formatWan(item.share_num));
        holder.tvDownload.setText(StringFormatUtil.formatWan(item.down_num));

        // Each bind makes a new grid adapter from the list built above and gives it the post id.
        NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(mContext, imageInfoList, item.id);
        holder.ninePhotos.setAdapter(adapter);

        // Grades 2 to 5 set the badge text and color. Other values set nothing, so the badge keeps
        // what the view showed before.
        switch (item.grade) {
            case 2:
                //普通用户
                holder.tvGrade.setText("普通用户");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                break;
            case 3:
                //模特
                holder.tvGrade.setText("模特");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                break;
            case 4:
                //摄影师
                holder.tvGrade.setText("摄影师");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                break;
            case 5:
                //机构
                holder.tvGrade.setText("机构");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                break;
        }

        holder.tvTitle.setText("#" + item.title);
        // The measured title width is passed as the offset for the content text. When the 原创
        // badge is shown, 35dp is added for it.
        int titleWidth = UiUtil.getViewWidth(holder.tvTitle);

        // Only is_original equal to 1 shows the badge and uses the wider offset; any other value
        // hides the badge.
        if (item.is_original == 1) {//原创
            holder.tvOriginal.setVisibility(View.VISIBLE);
            holder.tvOriginal.setText("原创");
            holder.tvContent.setText(StringFormatUtil.getSpannableText(item.content,
                    titleWidth + UiUtil.dp2px(35.0F)));
        } else {//转载
            holder.tvOriginal.setVisibility(View.GONE);
            holder.tvContent.setText(StringFormatUtil.getSpannableText(item.content, titleWidth));
        }

        // Button state comes from the item fields, which the follow and collect taps update, so a
        // redraw keeps what the user last did. An is_guan of 0 shows the follow button, and any
        // other value shows the followed one.
        if (item.is_guan==0){//未关注
            holder.tvSubscribe.setVisibility(View.VISIBLE);
            holder.tvSubscribed.setVisibility(View.GONE);
        }else{//已关注
            holder.tvSubscribe.setVisibility(View.GONE);
            holder.tvSubscribed.setVisibility(View.VISIBLE);
        }

        // An is_collect of 0 shows the empty collect icon, and any nonzero value shows the
        // collected one, matching the test in the collect tap.
        if (item.is_collect == 0){ //没被收藏
            holder.ivCollect.setVisibility(View.VISIBLE);
            holder.ivCollected.setVisibility(View.GONE);
        }else {//已收藏
            holder.ivCollect.setVisibility(View.GONE);
            holder.ivCollected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which after setData is the caller's list.
        return mDatas.size();
    }

    /**
     * Keeps a follow state on every post by this author and redraws the rows, so each of them
     * shows it.
     */
    private void setGuan(String uid, double isGuan) {
        // Matches with equals called on the argument, so uid must be non-null, and a post whose
        // uid is null never matches. For example, with three posts of which two share an author,
        // following that author changes both of those and leaves the third alone.
        for (IndexList.Item other : mDatas) {
            if (uid.equals(other.uid)) {
                other.is_guan = isGuan;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each view is looked up once, when the row is inflated, so onBindViewHolder only sets values
     * and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNickName, tvOriginal, tvDate, tvGrade, tvSubscribe, tvSubscribed,
                tvContent, tvTitle, tvCollectNum, tvCommentNum, tvSeeNum, tvReward,
                tvShare, tvDownload;
        ImageView ivCollected, ivAvatar, ivCollect;
        LinearLayout llReward, llDownloadNum, llShareNum, llCommentNum, llCollect, llViewDynamic;
        NineGridView ninePhotos;

        MyViewHolder(View itemView) {
            super(itemView);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvOriginal = itemView.findViewById(R.id.tvOriginal);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvGrade = itemView.findViewById(R.id.tvGrade);
            tvSubscribe = itemView.findViewById(R.id.tvSubscribe);
            tvSubscribed = itemView.findViewById(R.id.tvSubscribed);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCollectNum = itemView.findViewById(R.id.tvCollectNum);
            tvCommentNum = itemView.findViewById(R.id.tvCommentNum);
            tvSeeNum = itemView.findViewById(R.id.tvSeeNum);
            tvReward = itemView.findViewById(R.id.tvReward);
            tvShare = itemView.findViewById(R.id.tvShare);
            tvDownload = itemView.findViewById(R.id.tvDownload);

            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivCollect = itemView.findViewById(R.id.ivCollect);
            ivCollected = itemView.findViewById(R.id.ivCollected);

            ninePhotos = itemView.findViewById(R.id.ninePhotos);

            llReward = itemView.findViewById(R.id.llReward);
            llDownloadNum = itemView.findViewById(R.id.llDownloadNum);
            llShareNum = itemView.findViewById(R.id.llShareNum);
            llCommentNum = itemView.findViewById(R.id.llCommentNum);
            llCollect = itemView.findViewById(R.id.llCollect);
            llViewDynamic = itemView.findViewById(R.id.llViewDynamic);
        }

    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Receives the id of the tapped view (llCommentNum, llDownloadNum, llReward, llShareNum or
     * llViewDynamic) together with that row's post.
     */
    public interface OnViewClickListener {
        void onClicked(int viewId, IndexList.Item item);
    }
}
