/*
 * Displays the user's posted works, with each row from item_my_works showing the author's avatar,
 * date, nickname, a title with a leading '#', the content, a nine-image grid and counters for
 * collects, comments, views, shares and downloads. onBindViewHolder turns the item's Img list into
 * ImageInfo objects for a NineGridViewClickAdapter. It also wires six tappable areas to the shared
 * OnViewClickListener, passing the tapped view's id with the item so that one host callback can
 * tell the actions apart. Which of the two collect icons shows follows is_collect, and data comes
 * in through setData (replace) or addData (append), each redrawing every row.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.utils.UiUtil;
import com.alvanix.xiuyanzhi.widget.ninegridview.ImageInfo;
import com.alvanix.xiuyanzhi.widget.ninegridview.NineGridView;
import com.alvanix.xiuyanzhi.widget.ninegridview.preview.NineGridViewClickAdapter;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_network.resp.Img;
import com.mibelio.basic_network.resp.IndexList;

import java.util.ArrayList;
import java.util.List;

public class MyWorksAdapter extends RecyclerView.Adapter<MyWorksAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * Set to the holder passed to the latest onBindViewHolder call, so it points to whichever row
     * was bound last and not to any fixed position.
     */
    private MyViewHolder myViewHolder;

    /**
     * Must be set before the user taps any wired area, because each click lambda calls it without
     * a null check.
     */
    private OnViewClickListener onViewClickListener;

    /**
     * Starts empty; setData swaps in the caller's list object, and addData appends to whatever
     * list is current.
     */
    private List<IndexList.Item> mDatas = new ArrayList<>();

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public MyWorksAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyWorksAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyWorksAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_my_works, viewGroup, false));
    }

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public void setData(List<IndexList.Item> lists) {
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of works and redraws every row.
     */
    public void addData(List<IndexList.Item> lists) {
        this.mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * One callback for all tappable areas of a row: resId is the tapped view's id and item is that
     * row's data.
     */
    public interface OnViewClickListener {
        void onClicked(int resId, IndexList.Item item);
    }


    @Override
    public void onBindViewHolder(@NonNull MyWorksAdapter.MyViewHolder myViewHolder, int position) {
        this.myViewHolder = myViewHolder;
        IndexList.Item item = mDatas.get(position);
        // Builds one ImageInfo per image, with the same URL as both thumbnail and large image, and
        // each info keeps a reference to the whole item. An item with three imgs gives three
        // entries; item.imgs must not be null, since the loop walks it directly.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        for (Img img : item.imgs) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(img.img);
            info.setBigImageUrl(img.img);
            info.setItem(item);
            imageInfo.add(info);
        }

        // Each area reports its own view id; the lambdas capture this row's item, and the next
        // bind of a recycled holder replaces them.
        myViewHolder.ivAvatar.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.ivAvatar, item);
        });

        myViewHolder.llCommentNum.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llCommentNum, item);
        });

        myViewHolder.llDownloadNum.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llDownloadNum, item);
        });

        myViewHolder.llReward.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llReward, item);
        });

        myViewHolder.llShareNum.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llShareNum, item);
        });

        myViewHolder.llMyWork.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llMyWork, item);
        });

        // The avatar is loaded as a circle and also acts as a tap target.
        GlideUtil.loadCircleAvatarImg(myViewHolder.ivAvatar, item.photo);
        myViewHolder.tvDate.setText(item.addtime);
        myViewHolder.tvNickName.setText(item.nickname);
        // Set plainly here, then replaced below by a spannable version that depends on the title
        // width.
        myViewHolder.tvContent.setText(item.content);

        //点赞，留言，浏览，分享，
        myViewHolder.tvCollectNum.setText(StringFormatUtil.formatWan(item.collect_num));
        // Like the collect count above, each counter goes through StringFormatUtil.formatWan
        // before it is shown.
        myViewHolder.tvCommentNum.setText(StringFormatUtil.formatWan(item.comment_cnt));
        myViewHolder.tvSeeNum.setText(StringFormatUtil.formatWan(item.view_num));
        myViewHolder.tvShare.setText(StringFormatUtil.formatWan(item.share_num));
        myViewHolder.tvDownload.setText(StringFormatUtil.formatWan(item.down_num));

        // Prefixes the title with '#', so a title "summer" shows as "#summer".
        myViewHolder.tvTitle.setText("#" + item.title);
        // The title text is set before this width is measured, and the width is then passed to
        // getSpannableText to lay out the content.
        int titleWidth = UiUtil.getViewWidth(myViewHolder.tvTitle);

        myViewHolder.tvContent.setText(StringFormatUtil.getSpannableText(item.content, titleWidth));

        // A new grid adapter is made on each bind with this item's images and id, which replaces
        // what the recycled holder showed before.
        myViewHolder.ninePhotos.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo, item.id));

        // An is_collect of 0 shows the not-collected icon, and any other value shows the collected
        // one; after each bind exactly one of the two is visible.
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

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvNickName;
        TextView tvDate;
        TextView tvTitle;
        TextView tvContent;
        TextView tvCollectNum;
        TextView tvCommentNum;
        TextView tvSeeNum;
        TextView tvReward;
        TextView tvShare;
        TextView tvDownload;
        ImageView ivAvatar;
        ImageView ivCollect;
        ImageView ivCollected;
        LinearLayout llReward;
        LinearLayout llDownloadNum;
        LinearLayout llShareNum;
        LinearLayout llCommentNum;
        LinearLayout llCollect;
        LinearLayout llMyWork;
        NineGridView ninePhotos;

        /**
         * Looks up every row view once per inflated layout, so binding only sets content and
         * listeners.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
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
            llMyWork = itemView.findViewById(R.id.llMyWork);
        }

    }
}
