/*
 * Shows a list of picture posts, one row per XiuPlayPicture.Item, and routes taps on each row.
 * setData replaces the backing list and addData appends to it, and both redraw the whole list.
 * onBindViewHolder fills a row from its item and attaches fresh listeners. The avatar opens a
 * detail screen chosen by the item's grade, and the collect area sends a request and flips the
 * icon and count at once. The other areas hand a view id and the item to the single
 * OnViewClickListener given by setOnViewClickListener.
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
import com.mibelio.basic_network.resp.XiuPlayPicture;

import java.util.ArrayList;
import java.util.List;

public class XiuPlayPictureAdapter extends RecyclerView.Adapter<XiuPlayPictureAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives; after setData this is the
     * caller's own list, not a copy.
     */
    private List<XiuPlayPicture.Item> mDatas = new ArrayList<>();
    private XiuPlayPictureAdapter.OnViewClickListener onViewClickListener;

    public XiuPlayPictureAdapter(Context context) {

        this.mContext = context;
    }

    @Override
    public XiuPlayPictureAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XiuPlayPictureAdapter.MyViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xiuplay_picture, parent, false));
    }

    /**
     * Keeps a reference to the given list rather than copying it, so later changes the caller
     * makes to that list show up here and addData appends into it; the list passed in must
     * therefore be modifiable.
     */
    public void setData(List<XiuPlayPicture.Item> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws every row instead of notifying just the inserted
     * range.
     */
    public void addData(List<XiuPlayPicture.Item> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    private XiuPlayPictureAdapter.MyViewHolder myViewHolder;

    @Override
    public void onBindViewHolder(XiuPlayPictureAdapter.MyViewHolder holder, int position) {
        this.myViewHolder = holder;
        XiuPlayPicture.Item item = mDatas.get(position);
        List<String> list = new ArrayList<>();
        // Listeners are set again on every bind because holders are reused for other positions;
        // each lambda captures this position's item, so a tap acts on the item the row currently
        // shows.
        holder.ivAvatar.setOnClickListener(v -> {
            // Grades 2 to 5 each open a different detail screen, all given the item's uid under
            // the key m_uid; any other grade makes the avatar tap do nothing.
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
            }
        });
        holder.llCollect.setOnClickListener(v -> {
            // When not logged in, a toast is shown and the handler stops, sending nothing and
            // leaving the icon, flag and count as they are.
            if (!BaseActivity.isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            // Without a network connection only a toast is shown, and the flag and count on the
            // item stay unchanged.
            if (NetUtils.isConnected(MyApplication.getContext())) {
                CollectDynamicPresenter presenter = new CollectDynamicPresenter();
                // Sends the user id stored under the UID key, the item's id and the fixed type
                // value 14.
                presenter.collectDynamic(SharedManager.getStringFlag("UID"), item.id, "14");


                // The count comes from the item, not from the shown text, and the new flag and
                // count are kept on the item for the next bind. The icon and count change at once,
                // without waiting for the request.
                double collectNum = item.collect_num;
                // A nonzero is_collect means the row shows as collected, so this tap shows it as
                // not collected. A count of 12 becomes formatWan(11); the other branch adds one.
                if (item.is_collect != 0) {
                    holder.ivCollect.setVisibility(View.VISIBLE);
                    holder.ivCollected.setVisibility(View.GONE);
                    item.is_collect = 0;
                    item.collect_num = collectNum - 1;
                    holder.tvCollectNum.setText(StringFormatUtil.formatWan(collectNum - 1));

                } else {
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
        // These areas do no work of their own: each passes its own view id and the item to the
        // listener, which tells them apart by id. setOnViewClickListener must be called before any
        // of them is tapped.
        holder.llCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onClicked(R.id.llCommentNum, item);
            }
        });
        holder.llDownloadNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onClicked(R.id.llDownloadNum, item);

            }
        });
        holder.llReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onClicked(R.id.llReward, item);

            }
        });
        holder.llShareNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onClicked(R.id.llShareNum, item);

            }
        });
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onClicked(R.id.ivPhoto, item);

            }
        });

        // Every shown field is written on each bind, so a recycled row keeps nothing from the item
        // it showed before.
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        GlideUtil.loadImg(holder.ivPhoto, item.img_url);
        holder.tvDate.setText(item.addtime);
        holder.tvNickName.setText(item.nickname);
        holder.tvContent.setText(item.title);
        // Counts go through formatWan, the same formatting the collect tap uses, so a bound count
        // and a just-tapped count are shown alike.
        holder.tvCollectNum.setText(StringFormatUtil.formatWan(item.collect_num));
        holder.tvCommentNum.setText(StringFormatUtil.formatWan(item.comment_cnt));
        holder.tvSeeNum.setText(StringFormatUtil.formatWan(item.view_num));
        holder.tvShare.setText(StringFormatUtil.formatWan(item.share_num));
        holder.tvDownload.setText(StringFormatUtil.formatWan(item.down_num));
        // The image count is not passed through formatWan; it is shown as the raw number with a
        // fixed suffix appended.
        holder.tvPhotoNum.setText(item.img_cnt + "张");
        // is_collect 0 shows the empty icon, and any other value shows the collected one. The
        // collect tap updates is_collect, so a rebind shows the current state.
        if (item.is_collect == 0) {
            holder.ivCollect.setVisibility(View.VISIBLE);
            holder.ivCollected.setVisibility(View.GONE);
        } else {
            holder.ivCollect.setVisibility(View.GONE);
            holder.ivCollected.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // Follows the current list, so after setData the row count is whatever the caller's list
        // holds.
        return mDatas.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so binding only sets values on
     * stored references.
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

        MyViewHolder(View itemView) {
            super(itemView);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvCollectNum = itemView.findViewById(R.id.tvCollectNum);
            tvCommentNum = itemView.findViewById(R.id.tvCommentNum);

            tvSeeNum = itemView.findViewById(R.id.tvSeeNum);

            tvReward = itemView.findViewById(R.id.tvReward);

            tvShare = itemView.findViewById(R.id.tvShare);

            tvDownload = itemView.findViewById(R.id.tvDownload);
            tvPhotoNum = itemView.findViewById(R.id.tvPhotoNum);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivCollect = itemView.findViewById(R.id.ivCollect);
            ivCollected = itemView.findViewById(R.id.ivCollected);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            llReward = itemView.findViewById(R.id.llReward);
            llDownloadNum = itemView.findViewById(R.id.llDownloadNum);
            llShareNum = itemView.findViewById(R.id.llShareNum);
            llCommentNum = itemView.findViewById(R.id.llCommentNum);
            llCollect = itemView.findViewById(R.id.llCollect);

        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnViewClickListener(XiuPlayPictureAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * viewId is the R.id constant of the tapped area, for example R.id.llReward for the reward
     * area, so one handler can serve all five areas.
     */
    public interface OnViewClickListener {
        void onClicked(int viewId, XiuPlayPicture.Item item);
    }
}
