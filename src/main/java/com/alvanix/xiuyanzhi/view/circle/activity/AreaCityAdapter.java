/*
 * Shows area names in a RecyclerView and, when a listener is registered, reports the clicked
 * entry's name and colors that row's text blue. The adapter uses the list it was given directly,
 * so its size and items are read when rows are bound. It uses the same row layout as the id-based
 * area adapter, but binds the view as a plain TextView.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_network.resp.GetAreaBean;

import java.util.List;

public class AreaCityAdapter extends RecyclerView.Adapter<AreaCityAdapter.myViewHolder> {
    private List<GetAreaBean> datas;
    private Context context;

    public AreaCityAdapter(Context context, List<GetAreaBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new myViewHolder(LayoutInflater.from(context).inflate(R.layout.item_area_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        //省市区
        holder.tvTitle.setText(datas.get(position).getName());

        holder.tvTitle.setOnClickListener(view -> {
            if (onViewClickListener != null) {
                // Passes the name rather than an id, so callers receive display text.
                onViewClickListener.onClicked(datas.get(position).getName());
                // The color change sits inside the null check, so with no listener a click neither
                // reports nor highlights.
                holder.tvTitle.setTextColor(Color.BLUE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        myViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_area);
        }
    }

    /**
     * Read at click time, so setting it after rows are bound still takes effect.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(String areaName);
    }
}
