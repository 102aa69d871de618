/*
 * Shows a list of message items, each row giving only the item's time and info text from
 * item_official_messge. Items come from setData, which keeps the given list, or addData, which
 * appends to the current one, and both redraw every row. Binding sets no click handlers, so the
 * rows only display.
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
import com.mibelio.basic_network.resp.MyMessageList;

import java.util.ArrayList;
import java.util.List;

public class GuanMesAdapter extends RecyclerView.Adapter<GuanMesAdapter.MyViewHolder> {

    private Context mContext;
    private List<MyMessageList.Item> mDatas = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public GuanMesAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_messge, parent, false));
    }

    public void setData(List<MyMessageList.Item> mDatas) {
        // Replaces the reference, so the caller's list becomes the adapter's list.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<MyMessageList.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MyMessageList.Item item = mDatas.get(position);

        // Both addtime and info go to their views unchanged.
        holder.tvAddTime.setText(item.addtime);
        holder.tvInfo.setText(item.info);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the two text views once, when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAddTime;
        TextView tvInfo;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAddTime = itemView.findViewById(R.id.tvAddTime);
            tvInfo = itemView.findViewById(R.id.tvInfo);

        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, MyMessageList.Item item);
    }
}
