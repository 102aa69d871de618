/*
 * Lists comments left on the user's works, showing the commenter's avatar and name, the comment
 * text, when it was made and a picture of the work. A tap on a row opens ImagePreviewAct2 for the
 * commented work, using item.aid as its "id" extra. Data comes through setData, which replaces the
 * list, or addData, which appends to it, and each is followed by a full redraw.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.mibelio.basic_network.resp.MyComment;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MyViewHolder> {

    private Context mContext;
    private List<MyComment.Item> mDatas = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public CommentListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    public void setData(List<MyComment.Item> mDatas) {
        // Keeps the caller's list, so later addData calls append into it.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<MyComment.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MyComment.Item item = mDatas.get(position);

        // The line reads "评论了你的作品" ("commented on your work"), then two spaces, then addtime
        // exactly as received, without any formatting.
        holder.tvAddTime.setText("评论了你的作品"+ "  " + item.addtime);
        holder.tvNickName.setText(item.from_name);
        holder.tvInfo.setText(item.info);

        // The avatar is cropped to a circle, while ivPhoto loads item.url as an ordinary image.
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar,item.photo);
        GlideUtil.loadImg(holder.ivPhoto, item.url);


        holder.rlComment.setOnClickListener(v -> {
            // Only "id" is passed here, and its value comes from aid.
            mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class).putExtra("id", item.aid));

        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the six views once per inflated row; rlComment is the tappable container.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAddTime;
        TextView tvNickName;
        TextView tvInfo;
        ImageView ivAvatar;
        ImageView ivPhoto;
        RelativeLayout rlComment;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAddTime = itemView.findViewById(R.id.tvAddTime);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            ivAvatar=itemView.findViewById(R.id.ivAvatar);
            ivPhoto=itemView.findViewById(R.id.ivPhoto);
            rlComment=itemView.findViewById(R.id.rlComment);

        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, MyComment.Item item);
    }
}
