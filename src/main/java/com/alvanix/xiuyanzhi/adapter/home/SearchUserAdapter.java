/*
 * Lists users found by search; each row shows a circular avatar, a display name and a grade badge,
 * and row taps go to the OnViewClickListener. Lists come in through setData, which keeps the given
 * list, or addData, which appends to the current one, and both redraw all rows. The grade number
 * picks the badge's label and background colour.
 */
package com.alvanix.xiuyanzhi.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.mibelio.basic_network.resp.SearchLikeUser;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyViewHolder> {

    private Context mContext;
    private List<SearchLikeUser.Item> mDatas = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public SearchUserAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false));
    }

    public void setData(List<SearchLikeUser.Item> mDatas) {
        // The list object is stored as given, so later addData calls append into the caller's
        // list.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<SearchLikeUser.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        // Appends and then redraws every row, not just the new range.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SearchLikeUser.Item item = mDatas.get(position);
        holder.viewSearchUser.setOnClickListener(v -> {
            // Reports R.id.viewSearchUser together with the bound item; a listener must be
            // registered first, since onClicked is called on it directly.
            onViewClickListener.onClicked(R.id.viewSearchUser, item);
        });

        // 昵称为空时显示账号
        GlideUtil.loadCircleAvatarImg(holder.ivAvatar,item.photo);
        // isEmpty is true for both null and "", so a user whose nickname is either one shows uname
        // instead.
        if (TextUtils.isEmpty(item.nickname)){
            holder.tvNickName.setText(item.uname);
        }else {
            holder.tvNickName.setText(item.nickname);
        }
        // Grades 2 to 5 each set a label and a status background: 2 is ordinary user in green, 3
        // model in pink, 4 photographer in blue, and 5 organization in purple. Any other value
        // leaves tvGrade's text and background as they were.
        switch (item.grade) {
            case 2:
                holder.tvGrade.setText("普通用户");
                // Drawables are loaded from the application context's resources, not from
                // mContext.
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                break;
            case 3:
                holder.tvGrade.setText("模特");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                break;
            case 4:
                holder.tvGrade.setText("摄影师");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                break;
            case 5:
                holder.tvGrade.setText("机构");
                holder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the four row views once per inflated row, so binding does not search the view tree
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        TextView tvGrade;
        RelativeLayout viewSearchUser;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvGrade = itemView.findViewById(R.id.tvGrade);
            viewSearchUser = itemView.findViewById(R.id.viewSearchUser);

        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, SearchLikeUser.Item item);

    }
}
