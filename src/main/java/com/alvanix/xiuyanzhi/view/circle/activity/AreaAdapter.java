/*
 * Lists area entries as radio buttons in a RecyclerView and tells an optional listener which
 * area's id was clicked. The caller owns the list: the adapter keeps the same reference and reads
 * its size and items at bind time. The listener may be set at any time, before or after binding,
 * because each click reads the field when it fires.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_network.resp.GetAreaBean;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.myViewHolder> {
    private List<GetAreaBean> datas;
    private Context context;

    public AreaAdapter(Context context, List<GetAreaBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context passed to the constructor is used for inflation; the row is inflated against
        // the parent without attaching it.
        return new myViewHolder(LayoutInflater.from(context).inflate(R.layout.item_area_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        holder.tvTitle.setText(datas.get(position).getName());
        holder.tvTitle.setOnClickListener(view -> {
            if (onViewClickListener != null) {
                // Reports the id, not the name, of the entry at the position captured when this
                // row was bound.
                onViewClickListener.onClicked(datas.get(position).getId());
            }
        });
        holder.tvTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class myViewHolder extends RecyclerView.ViewHolder {
        RadioButton tvTitle;

        myViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_area);
        }
    }

    /**
     * Optional; while it is null, clicks on rows do nothing.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(String areaId);
    }
}
