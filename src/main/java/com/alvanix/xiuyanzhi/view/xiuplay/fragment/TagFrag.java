/*
 * Shows one page of tags in a three-column grid inside the XiuPlayFrag pager. The tag list travels
 * through the fragment arguments rather than a field, so it is there again when the page is
 * recreated. initView builds the grid, and initData reads the list back, hooks up the title tap
 * and hands the list to the adapter.
 */
package com.alvanix.xiuyanzhi.view.xiuplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.xiuplay.XiuPlayTagAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.view.xiuplay.activity.XiuPlayListAct;
import com.mibelio.basic_network.resp.IndexTab;

import java.util.ArrayList;
import java.util.List;

public class TagFrag extends BaseFragment {
    private RecyclerView recTag;
    private XiuPlayTagAdapter xiuPlayTagAdapter;
    private List<IndexTab.Item> items;

    /**
     * The framework makes the page again with this constructor (after a rotation or a restore);
     * the list comes back from the arguments.
     */
    public TagFrag() {
    }

    /**
     * The list goes into the arguments and is only shown in initData.
     */
    public TagFrag(List<IndexTab.Item> items) {
        Bundle args = new Bundle();
        // The parameter is typed only as List, which is not Serializable itself. The ArrayList
        // copy is Serializable, as putSerializable requires.
        args.putSerializable("items", new ArrayList<>(items));
        setArguments(args);
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(View mView) {
        recTag = mView.findViewById(R.id.recTag);
        recTag.setLayoutManager(new GridLayoutManager(getContext(), 3));
        xiuPlayTagAdapter = new XiuPlayTagAdapter(getContext());
        recTag.setAdapter(xiuPlayTagAdapter);
        // Nested scrolling is off, so the grid moves with its scrolling parent instead of
        // scrolling on its own.
        recTag.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        items = (List<IndexTab.Item>) getArguments().getSerializable("items");
        // A tap on a tag's title opens XiuPlayListAct filtered by that tag's id.
        xiuPlayTagAdapter.setOnViewClickListener((id, item) -> {
            switch (id){
                case R.id.tvTitle:
                    startActivity(new Intent(getActivity(), XiuPlayListAct.class)
                    .putExtra("tagId", item.id));
                    break;
            }
        });
        xiuPlayTagAdapter.setData(items);
    }


    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_tag;
    }
}
