/*
 * Shows one conversation in a RecyclerView, with every row inflated from a single layout that
 * holds both a received bubble and a sent bubble. Rows are bound in reverse list order. A message
 * counts as the user's own when its fromid equals the UID stored in SharedManager: own messages
 * use the stored AVATAR_URL, and all others use the peer photo given to the constructor. Each
 * bubble shows either text or an image, and tapping an image opens ImagePreviewAct with its URL.
 */
package com.alvanix.xiuyanzhi.adapter.comm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.CompanyListAdapter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.comm.ImagePreviewAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.ChatMessageList;
import com.mibelio.basic_network.resp.Company;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MyViewHolder> {
    private Context mContext;
    private CompanyListAdapter.OnViewClickListener onViewClickListener;
    private List<ChatMessageList.Item> mDatas = new ArrayList<>();
    /**
     * Avatar URL of the other party, used for every received message.
     */
    private String mPhoto;

    public ChatMessageAdapter(Context context, String photo) {
        this.mContext = context;
        this.mPhoto = photo;
    }

    @Override
    public ChatMessageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every message and viewType is not used; onBindViewHolder hides
        // whichever half does not apply.
        return new ChatMessageAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_receive_text, parent, false));
    }

    public void setData(List<ChatMessageList.Item> datas) {
        // The caller's list is kept as is, so addData appends into that same list object.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<ChatMessageList.Item> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlReceive;
        private TextView tvContentReceive;
        private ImageView ivAvatarReceive, ivReceiveImg;

        private RelativeLayout rlSend;
        private TextView tvContentSend, tvSendtime;
        private ImageView ivAvatarSend, ivSendImg;

        MyViewHolder(View itemView) {
            super(itemView);
            rlReceive = itemView.findViewById(R.id.rlReceive);
            rlSend = itemView.findViewById(R.id.rlSend);
            tvContentReceive = itemView.findViewById(R.id.tvContentReceive);
            tvSendtime = itemView.findViewById(R.id.tvSendtime);
            tvContentSend = itemView.findViewById(R.id.tvContentSend);
            ivAvatarSend = itemView.findViewById(R.id.ivAvatarSend);
            ivAvatarReceive = itemView.findViewById(R.id.ivAvatarReceive);
            ivReceiveImg = itemView.findViewById(R.id.ivReceiveImg);
            ivSendImg = itemView.findViewById(R.id.ivSendImg);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Reverses the order. With 5 items, position 0 binds index 4 and position 4 binds index 0,
        // so the last list element appears in the first row.
        final ChatMessageList.Item data = mDatas.get(mDatas.size() - position - 1);

        // equals is called on fromid, so it must not be null. The stored UID is read again on
        // every bind.
        if (data.fromid.equals(SharedManager.getStringFlag("UID"))) { // 自己发的
            // Both containers are set on every bind, because a recycled row may last have shown
            // the other side.
            holder.rlSend.setVisibility(View.VISIBLE);
            holder.rlReceive.setVisibility(View.GONE);
            GlideUtil.loadCircleAvatarImg(holder.ivAvatarSend, SharedManager.getStringFlag("AVATAR_URL"));
            if (data.type.equals("text")) {
                // Within a side, the text and image views are toggled as a pair, so only one kind
                // of content shows.
                holder.tvContentSend.setVisibility(View.VISIBLE);
                holder.ivSendImg.setVisibility(View.GONE);

                holder.tvContentSend.setText(data.content);
            } else if (data.type.equals("image")) {
                holder.tvContentSend.setVisibility(View.GONE);
                holder.ivSendImg.setVisibility(View.VISIBLE);

                GlideUtil.loadImgWithLoadingPlaceholder(holder.ivSendImg, data.content);
                // The listener captures this message's URL and replaces any listener left over
                // from the row's previous message.
                holder.ivSendImg.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ImagePreviewAct.class).putExtra("photo", data.content)));
            }
        } else {  // 别人发的
            holder.rlSend.setVisibility(View.GONE);
            holder.rlReceive.setVisibility(View.VISIBLE);
            // Every received message uses the same avatar, taken from the constructor argument.
            GlideUtil.loadCircleAvatarImg(holder.ivAvatarReceive, mPhoto);
            if (data.type.equals("text")) {
                holder.tvContentReceive.setVisibility(View.VISIBLE);
                holder.ivReceiveImg.setVisibility(View.GONE);

                holder.tvContentReceive.setText(data.content);
            } else if (data.type.equals("image")) {
                holder.tvContentReceive.setVisibility(View.GONE);
                holder.ivReceiveImg.setVisibility(View.VISIBLE);

                GlideUtil.loadImgWithLoadingPlaceholder(holder.ivReceiveImg, data.content);
                holder.ivReceiveImg.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ImagePreviewAct.class).putExtra("photo", data.content)));
            }
        }

        // The time is set outside the branch, so it is filled for both sent and received messages.
        holder.tvSendtime.setText(data.time);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnViewClickListener {
        void onClicked(int position, Company.Item data);
    }

    public void setOnViewClickListener(CompanyListAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}
