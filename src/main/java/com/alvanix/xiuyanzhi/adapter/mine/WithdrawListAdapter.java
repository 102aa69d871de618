/*
 * Shows withdrawal records in a RecyclerView, with each WithdrawList.Item row inflated from
 * item_withdraw showing the request time, the amount with a plus sign and a status text chosen
 * from the item's status code. setData replaces the backing list and addData appends to it, and
 * both redraw every row through notifyDataSetChanged.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_network.resp.WithdrawList;

import java.util.ArrayList;
import java.util.List;

public class WithdrawListAdapter extends RecyclerView.Adapter<WithdrawListAdapter.MyViewHolder> {

    private Context mContext;

    private OnViewClickListener onViewClickListener;

    /**
     * Starts empty, so no rows show before data arrives; setData keeps the caller's list object.
     */
    private List<WithdrawList.Item> mDatas = new ArrayList<>();

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public WithdrawListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public WithdrawListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new WithdrawListAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_withdraw, viewGroup, false));
    }

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public void setData(List<WithdrawList.Item> lists) {
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends records and refreshes all rows.
     */
    public void addData(List<WithdrawList.Item> lists) {
        this.mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    public interface OnViewClickListener {
        void onClicked(int resId, WithdrawList.Item item);
    }


    @Override
    public void onBindViewHolder(@NonNull WithdrawListAdapter.MyViewHolder myViewHolder, int position) {
        WithdrawList.Item item = mDatas.get(position);
        myViewHolder.tvAddTime.setText(item.addtime);
        // The money value is joined into text, so 50 shows as "+50元".
        myViewHolder.tvAmount.setText("+" + item.money + "元");

        // Statuses 0, 1 and 2 map to failed, succeeded and in-progress texts; any other value sets
        // no text, so a recycled holder keeps the previous row's status.
        if (item.status == 0) {
            myViewHolder.tvStatus.setText("提现失败");
        } else if (item.status == 1) {
            myViewHolder.tvStatus.setText("提现成功");
        } else if (item.status == 2) {
            myViewHolder.tvStatus.setText("提现中...");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvStatus;
        TextView tvAddTime;
        TextView tvAmount;

        /**
         * Looks up the three row views once per inflated layout.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAddTime = itemView.findViewById(R.id.tvAddTime);
            tvAmount = itemView.findViewById(R.id.tvAmount);
        }

    }
}
