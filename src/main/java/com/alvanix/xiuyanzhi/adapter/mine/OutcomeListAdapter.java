/*
 * Shows a list of spending records, with each PayList.Item row inflated from item_outcome showing
 * a nickname, an order time, an amount with a minus sign and a photo. It shares its item type and
 * binding steps with the income list, and only the layout and the sign differ. setData replaces
 * the list and addData appends to it, and both redraw all rows through notifyDataSetChanged.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.mibelio.basic_network.resp.PayList;

import java.util.ArrayList;
import java.util.List;

public class OutcomeListAdapter extends RecyclerView.Adapter<OutcomeListAdapter.MyViewHolder> {

    private Context mContext;

    private OnViewClickListener onViewClickListener;

    /**
     * Starts empty so that getItemCount is zero at first; setData stores the caller's list object
     * and not a copy of it.
     */
    private List<PayList.Item> mDatas = new ArrayList<>();

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public OutcomeListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public OutcomeListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new OutcomeListAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_outcome, viewGroup, false));
    }

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public void setData(List<PayList.Item> lists) {
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends items to the current list and refreshes every row.
     */
    public void addData(List<PayList.Item> lists) {
        this.mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * A click callback carrying the tapped view id and the row's item.
     */
    public interface OnViewClickListener {
        void onClicked(int resId, PayList.Item item);
    }


    @Override
    public void onBindViewHolder(@NonNull OutcomeListAdapter.MyViewHolder myViewHolder, int position) {
        // The position is supplied by RecyclerView within 0 to getItemCount() - 1.
        PayList.Item item = mDatas.get(position);
        myViewHolder.tvNickName.setText(item.nickname);
        myViewHolder.tvAddTime.setText(item.ordtime);
        // The amount is shown as spent, so an amount of 30 reads "-30元".
        myViewHolder.tvAmount.setText("-" + item.amount + "元");
        GlideUtil.loadImg(myViewHolder.ivPhoto, item.url);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvNickName;
        TextView tvAddTime;
        TextView tvAmount;
        ImageView ivPhoto;

        /**
         * Looks up the four row views once, so recycled holders reuse them.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNickName = itemView.findViewById(R.id.tvNickName);
            tvAddTime = itemView.findViewById(R.id.tvAddTime);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
        }

    }
}
