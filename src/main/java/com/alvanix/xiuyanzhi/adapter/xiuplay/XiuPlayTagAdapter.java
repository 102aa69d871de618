/*
 * Shows a list of tags from IndexTab.Item, each row giving an English text and a name, and passes
 * a tap on the name to one listener. It works like the picture adapter: setData takes the caller's
 * list by reference, and addData appends into it and redraws all rows. setOnViewClickListener
 * holds the single listener, which must be set before a title is tapped.
 */
package com.alvanix.xiuyanzhi.adapter.xiuplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_network.resp.IndexTab;

import java.util.ArrayList;
import java.util.List;

public class XiuPlayTagAdapter extends RecyclerView.Adapter<XiuPlayTagAdapter.MyViewHolder> {
    private Context mContext;
    private List<IndexTab.Item> mDatas = new ArrayList<>();
    private XiuPlayTagAdapter.OnViewClickListener onViewClickListener;

    public XiuPlayTagAdapter(Context context) {

        this.mContext = context;
    }

    @Override
    public XiuPlayTagAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XiuPlayTagAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xiuplay_tag, parent, false));
    }

    public void setData(List<IndexTab.Item> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    public void addData(List<IndexTab.Item> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(XiuPlayTagAdapter.MyViewHolder holder, int position) {
        // The click listener is set again on each bind because the holder may be reused, and it
        // captures this position's item.
        IndexTab.Item item = mDatas.get(position);
        holder.tvEnText.setText(item.en_name);
        holder.tvTitle.setText(item.name);
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is clickable; the English text has no listener.
                onViewClickListener.onClicked(R.id.tvTitle, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per inflated row, so binding only sets text.
         */
        TextView tvEnText, tvTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            tvEnText = itemView.findViewById(R.id.tvEnText);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    public void setOnViewClickListener(XiuPlayTagAdapter.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClicked(int viewId, IndexTab.Item item);
    }
}
