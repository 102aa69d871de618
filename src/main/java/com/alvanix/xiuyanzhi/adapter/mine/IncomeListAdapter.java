/*
 * Shows a list of income records in a RecyclerView, one row per PayList.Item inflated from
 * item_income with the payer's nickname, the order time, the amount with a plus sign and a photo.
 * The host fills the list with setData or extends it with addData, and both redraw every row
 * through notifyDataSetChanged. getItemCount and onBindViewHolder both read mDatas, so the row
 * count always matches the list that rows are bound from.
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

public class IncomeListAdapter extends RecyclerView.Adapter<IncomeListAdapter.MyViewHolder> {

    private Context mContext;

    private OnViewClickListener onViewClickListener;

    /**
     * Starts empty, so getItemCount returns zero before any data arrives; setData stores the
     * caller's list object itself, so later addData calls append to that same object.
     */
    private List<PayList.Item> mDatas = new ArrayList<>();

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public IncomeListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public IncomeListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new IncomeListAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_income, viewGroup, false));
    }

    /**
     * The list passed in must not be null, because getItemCount calls size on it directly.
     */
    public void setData(List<PayList.Item> lists) {
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends one page of items and redraws all rows, not only the newly added range.
     */
    public void addData(List<PayList.Item> lists) {
        this.mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * A click callback that carries the id of the tapped view and the row's item.
     */
    public interface OnViewClickListener {
        void onClicked(int resId, PayList.Item item);
    }


    @Override
    public void onBindViewHolder(@NonNull IncomeListAdapter.MyViewHolder myViewHolder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so the lookup stays inside
        // the list.
        PayList.Item item = mDatas.get(position);
        myViewHolder.tvNickName.setText(item.nickname);
        myViewHolder.tvAddTime.setText(item.ordtime);
        // The amount is joined into text, so an amount of 12.5 shows as "+12.5元".
        myViewHolder.tvAmount.setText("+"+item.amount+"元");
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
         * Looks up the four row views once for each inflated layout, so rebinding a reused holder
         * needs no further lookups.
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
