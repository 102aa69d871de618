/*
 * Lists areas by name in item_area rows and passes the Area.Item of a tapped row, tagged with
 * R.id.llViewArea, to the OnViewClickListener. setData swaps in a new list and addData appends to
 * the current one, and each redraws every row.
 */
package com.alvanix.xiuyanzhi.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_network.resp.Area;
import com.mibelio.basic_network.resp.GetAreaBean;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.MyViewHolder> {

    private Context mContext;
    private List<Area.Item> mDatas;
    private OnViewClickListener onViewClickListener;

    public AreaAdapter(Context context, List<GetAreaBean> list) {
    }

    /**
     * Starts with an empty list, so addData and getItemCount can be called before setData.
     */
    public AreaAdapter(Context context) {
        this.mDatas = new ArrayList<>();
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false));
    }

    public void setData(List<Area.Item> mDatas) {
        // Stores the given list itself, so later addData calls append into it.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void addData(List<Area.Item> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Area.Item item = mDatas.get(position);

        // Only the name field of the area is shown.
        holder.tvName.setText(item.name);

        // Set again on each bind so a recycled row reports its current item; the listener must be
        // registered before a tap.
        holder.llViewArea.setOnClickListener(v -> {
            onViewClickListener.onClicked(R.id.llViewArea, item);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the name text and the clickable row container found in item_area.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        LinearLayout llViewArea;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            llViewArea = itemView.findViewById(R.id.llViewArea);
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {


        void onClicked(int viewId, Area.Item item);
    }
}
