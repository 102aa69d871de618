/*
 * Binds IndexList.Item posts into RecyclerView rows that show the author, date, title, first
 * image, image count and several counters, with a collect toggle handled inside the adapter.
 * setData and addData supply the items and redraw the list. On each bind, avatar taps open a
 * profile screen by grade, and collect taps check login and network, send a request through
 * CollectDynamicPresenter and flip the item's collect flag and count in place. Comment, download,
 * reward, share and image taps go to OnViewClickListener with the tapped view's id, so the caller
 * must set that listener before rows can be tapped.
 */
package com.alvanix.xiuyanzhi.adapter.xiuplay;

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
import com.alvanix.xiuyanzhi.presenter.home.CollectDynamicPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.IndexList;

import java.util.ArrayList;
import java.util.List;

public class XiuPlayListAdapter extends RecyclerView.Adapter<XiuPlayListAdapter.MyViewHolder> {
    /**
     * Holds every view a row binds, looked up once per inflated row; ivCollect and ivCollected are
     * two icons, and binding always leaves exactly one of them visible.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNickName;
        TextView tvDate;
        TextView tvContent;
        TextView tvCollectNum;
        TextView tvCommentNum;
        TextView tvSeeNum;
        TextView tvReward;
        TextView tvShare;
        TextView tvDownload;
        TextView tvPhotoNum;
        ImageView ivAvatar;
        ImageView ivCollect;
        ImageView ivCollected;
        ImageView ivPhoto;
        LinearLayout llReward;
        LinearLayout llDownloadNum;
        LinearLayout llShareNum;
        LinearLayout llCommentNum;
        LinearLayout llCollect;

        MyViewHolder(View mView) {
            super(mView);
            tvNickName = mView.findViewById(R.id.tvNickName);
            tvDate = mView.findViewById(R.id.tvDate);
            tvContent = mView.findViewById(R.id.tvContent);
            tvCollectNum = mView.findViewById(R.id.tvCollectNum);
            tvCommentNum = mView.findViewById(R.id.tvCommentNum);
            tvSeeNum = mView.findViewById(R.id.tvSeeNum);
            tvReward = mView.findViewById(R.id.tvReward);
            tvShare = mView.findViewById(R.id.tvShare);
            tvDownload = mView.findViewById(R.id.tvDownload);
            tvPhotoNum = mView.findViewById(R.id.tvPhotoNum);
            ivAvatar = mView.findViewById(R.id.ivAvatar);
            ivCollect = mView.findViewById(R.id.ivCollect);
            ivCollected = mView.findViewById(R.id.ivCollected);
            ivPhoto = mView.findViewById(R.id.ivPhoto);
            llReward = mView.findViewById(R.id.llReward);
            llDownloadNum = mView.findViewById(R.id.llDownloadNum);
            llShareNum = mView.findViewById(R.id.llShareNum);
            llCommentNum = mView.findViewById(R.id.llCommentNum);
            llCollect = mView.findViewById(R.id.llCollect);
        }
    }

    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<IndexList.Item> mDatas = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;

    public XiuPlayListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Set to the holder being bound at the start of each onBindViewHolder call, so in the
     * visibility step at the end of that call it refers to the same holder as mViewHolder.
     */
    private MyViewHolder myViewHolder;

    @Override
    public XiuPlayListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XiuPlayListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xiuplay_picture, parent, false));
    }

    public void setData(List<IndexList.Item> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list setData last stored, so the caller's list object grows as well.
     */
    public void addData(List<IndexList.Item> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(XiuPlayListAdapter.MyViewHolder mViewHolder, int position) {
        this.myViewHolder = mViewHolder;
        // Final so the lambdas below capture this position's item; every bind replaces the
        // listeners, so a recycled row always acts on its current item.
        final IndexList.Item item = mDatas.get(position);

        ArrayList<String> imgList = new ArrayList<>();

        // 头像跳转用户详情
        mViewHolder.ivAvatar.setOnClickListener(v -> {
            // Grades 2 to 5 map to four different detail screens, each given the uid under
            // "m_uid"; for any other grade the tap does nothing.
            switch (item.grade) {
                case 2:
                    mContext.startActivity(new Intent(mContext, CommUserDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 3:
                    mContext.startActivity(new Intent(mContext, ModelDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 4:
                    mContext.startActivity(new Intent(mContext, PhotographerDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 5:
                    mContext.startActivity(new Intent(mContext, CompanyDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                default:
                    break;
            }
        });

        // 收藏
        mViewHolder.llCollect.setOnClickListener(v -> {
            // A guest is asked to log in first. When offline, a toast is shown and the icon and
            // count stay unchanged.
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                // Sends the logged-in UID from SharedManager together with the item id, and the
                // code below reads no result from this call, so the icon and count change as soon
                // as it returns.
                new CollectDynamicPresenter().collectDynamic(SharedManager.getStringFlag("UID"), item.id, "14");
                // The count comes from item.collect_num, not from the formatted text, and the new
                // flag and count are kept on the item for the next bind. For example, 12 becomes
                // 13 after collecting or 11 after uncollecting.
                double collectNum = item.collect_num;
                // A nonzero is_collect means the row is currently collected. This branch
                // uncollects by showing ivCollect and subtracting one.
                if (item.is_collect != 0) {
                    mViewHolder.ivCollect.setVisibility(View.VISIBLE);
                    mViewHolder.ivCollected.setVisibility(View.GONE);
                    item.is_collect = 0;
                    item.collect_num = collectNum - 1;
                    mViewHolder.tvCollectNum.setText(StringFormatUtil.formatWan(collectNum - 1));
                } else {
                    mViewHolder.ivCollect.setVisibility(View.GONE);
                    mViewHolder.ivCollected.setVisibility(View.VISIBLE);
                    item.is_collect = 1;
                    item.collect_num = collectNum + 1;
                    mViewHolder.tvCollectNum.setText(StringFormatUtil.formatWan(collectNum + 1));
                }
            } else ToastUtils.show("网络错误");
        });
        // Each of these taps hands the listener the layout id of the tapped view, so a single
        // onClicked can tell them apart by comparing against R.id values; setOnViewClickListener
        // must have been called before any of them fires.
        mViewHolder.llCommentNum.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llCommentNum, item);
        });
        mViewHolder.llDownloadNum.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llDownloadNum, item);
        });
        mViewHolder.llReward.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llReward, item);
        });
        mViewHolder.llShareNum.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llShareNum, item);
        });
        mViewHolder.ivPhoto.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.ivPhoto, item);
        });

        //赋值
        GlideUtil.loadCircleAvatarImg(mViewHolder.ivAvatar, item.photo);
        // Only the first image is shown here, so each item's imgs must hold at least one entry.
        GlideUtil.loadImg(mViewHolder.ivPhoto, item.imgs.get(0).img);
        mViewHolder.tvDate.setText(item.addtime);
        mViewHolder.tvNickName.setText(item.nickname);
        mViewHolder.tvContent.setText(item.title);
        // Counters are shown through StringFormatUtil.formatWan; the collect count read here is
        // the one the collect tap last stored on the item, so a rebound row keeps the tapped
        // count.
        mViewHolder.tvCollectNum.setText(StringFormatUtil.formatWan(item.collect_num));
        mViewHolder.tvCommentNum.setText(StringFormatUtil.formatWan(item.comment_cnt));
        mViewHolder.tvSeeNum.setText(StringFormatUtil.formatWan(item.view_num));
        mViewHolder.tvShare.setText(StringFormatUtil.formatWan(item.share_num));
        mViewHolder.tvDownload.setText(StringFormatUtil.formatWan(item.down_num));
        // Shows the number of images followed by 张, so three images show as "3张".
        mViewHolder.tvPhotoNum.setText((item.imgs.size()) + "张");

        // An is_collect of 0 shows ivCollect; any other value shows ivCollected. The collect tap
        // updates is_collect, so a rebind shows the current state.
        if (item.is_collect == 0) {
            myViewHolder.ivCollect.setVisibility(View.VISIBLE);
            myViewHolder.ivCollected.setVisibility(View.GONE);
        } else {
            myViewHolder.ivCollect.setVisibility(View.GONE);
            myViewHolder.ivCollected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * viewId is one of R.id.llCommentNum, llDownloadNum, llReward, llShareNum or ivPhoto, matching
     * the taps wired in onBindViewHolder.
     */
    public interface OnViewClickListener {
        void onClicked(int viewId, IndexList.Item item);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }
}
