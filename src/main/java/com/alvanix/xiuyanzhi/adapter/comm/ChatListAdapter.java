/*
 * Feeds a RecyclerView with one row per chat conversation, each showing the avatar, user name,
 * last message and time of a ChatList.Item. setData replaces the list and addData extends it, and
 * both refresh every row. Tapping a row opens ChatAct for that peer when BaseActivity reports a
 * login; otherwise a toast asks the user to log in first.
 */
package com.alvanix.xiuyanzhi.adapter.comm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.comm.ChatAct;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.ChatList;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder> {
    private Context mContext;
    private ChatListAdapter.OnViewClickListener onViewClickListener;
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives. setData stores the caller's
     * list object itself, so a later addData appends into that same list, and a null list would
     * make getItemCount throw.
     */
    private List<ChatList.Item> mDatas = new ArrayList<>();

    public ChatListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ChatListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false));
    }

    public void setData(List<ChatList.Item> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<ChatList.Item> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        TextView tvInfo;
        TextView tvAddTime;
        LinearLayout llViewChat;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvAddTime = itemView.findViewById(R.id.tvAddTime);
            llViewChat = itemView.findViewById(R.id.llViewChat);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position indexes mDatas directly, so row 0 binds the first item.
        final ChatList.Item data = mDatas.get(position);

        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, data.head_url);
        holder.tvNickName.setText(data.username);
        holder.tvInfo.setText(data.last_message);
        holder.tvAddTime.setText(data.addtime);

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled row always opens the chat it now shows.
        holder.llViewChat.setOnClickListener(v -> {
            // The peer id, name and avatar are passed under the keys toid, nickname and photo.
            // Without a login the chat screen is not started at all.
            if (BaseActivity.isLogin())
                mContext.startActivity(new Intent(mContext, ChatAct.class)
                        .putExtra("toid", data.toid)
                        .putExtra("nickname", data.username)
                        .putExtra("photo", data.head_url));
            else ToastUtils.show("请先登录");
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * setOnViewClickListener stores one of these; it takes a row position and that row's item.
     */
    public interface OnViewClickListener {
        void onClicked(int position, ChatList.Item data);
    }

    public void setOnViewClickListener(ChatListAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}
