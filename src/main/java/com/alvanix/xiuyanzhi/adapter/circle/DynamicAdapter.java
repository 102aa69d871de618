/*
 * Feed list for one user's profile. setData installs the first page and addData appends more. Each
 * bind fills the avatar, nickname, time and "#"-prefixed title, picks the action suffix from
 * actionType, and hides both follow buttons. Tapping the title routes by actionType, and for user
 * actions also by a_grade, to a preview screen or one of four profile screens. Every screen is
 * started from the context given to the constructor.
 */
package com.alvanix.xiuyanzhi.adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.mibelio.basic_network.resp.Dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one user's own feed entries in the profile's "动态" tab, in item_circles_yanyou_dynamic
 * rows. Every row is by the profile's owner, whom the profile already follows or not, so the row's
 * follow buttons stay hidden. The title opens the target.
 */
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.MyViewHolder> {
    /**
     * Every title tap starts an activity from this context without FLAG_ACTIVITY_NEW_TASK, so an
     * Activity context is expected here.
     */
    private Context mContext;
    /**
     * Empty at start, so addData before any setData appends to this internal list; after setData
     * it is the caller's list.
     */
    private List<Dynamic.Item> mDatas = new ArrayList<>();

    public DynamicAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public DynamicAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DynamicAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circles_yanyou_dynamic, parent, false));
    }

    /**
     * Keeps the caller's list itself, not a copy; addData later appends into it.
     */
    public void setData(List<Dynamic.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<Dynamic.Item> mDatas) {
        // Appends into whatever list setData stored, which is the caller's own, then redraws all
        // rows.
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicAdapter.MyViewHolder holder, int position) {
        // Captured by the title listener, so the tap routes by this item's fields even after the
        // holder is rebound.
        final Dynamic.Item item = mDatas.get(position);

        GlideUtil.loadCircleAvatarImg(holder.ivAvatar, item.photo);
        holder.tvNickName.setText(item.nickname);
        holder.tvDate.setText(item.addtime);
        // Example: title "abc" shows as "#abc".
        holder.tvTitle.setText("#" + item.title);
        holder.tvSubscribe.setVisibility(View.GONE);
        holder.tvSubscribed.setVisibility(View.GONE);

        // actionType 1 gets the user suffix; every other value gets the work suffix.
        if (item.actionType == 1) {
            holder.tvHandle.setText(item.handle_str + "用户");
        } else {
            holder.tvHandle.setText(item.handle_str + "作品");
        }

        // actionType 2 or 3 opens the preview with aid as the id. actionType 1 opens a profile
        // chosen by a_grade, with aid passed as "m_uid". Any other value does nothing.
        holder.tvTitle.setOnClickListener(view -> {
            if (item.actionType == 2 || item.actionType == 3) {
                // The preview gets the entry's aid under "id" and its uid under "uid".
                mContext.startActivity(new Intent(mContext, ImagePreviewAct2.class).putExtra("id", item.aid).putExtra("uid", item.uid));
            } else if (item.actionType == 1) {
                // Example: a_grade 3 opens ModelDetailAct with m_uid set to aid; a value outside
                // 2..5 matches no case, so the tap does nothing.
                switch (item.a_grade) {
                    case 2:
                        mContext.startActivity(new Intent(mContext, CommUserDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                    case 3:
                        mContext.startActivity(new Intent(mContext, ModelDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                    case 4:
                        mContext.startActivity(new Intent(mContext, PhotographerDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                    case 5:
                        mContext.startActivity(new Intent(mContext, CompanyDetailAct.class).putExtra("m_uid", item.aid));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the row views once per holder; binds then set text, visibility and the title
     * listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName, tvSubscribe, tvSubscribed, tvDate, tvHandle, tvTitle;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvNickName = view.findViewById(R.id.tvNickName);
            tvSubscribe = view.findViewById(R.id.tvSubscribe);
            tvSubscribed = view.findViewById(R.id.tvSubscribed);
            tvDate = view.findViewById(R.id.tvDate);
            tvHandle = view.findViewById(R.id.tvHandle);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }
}
