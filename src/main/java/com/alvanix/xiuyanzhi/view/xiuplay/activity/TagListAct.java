/*
 * Shows every tag in a three-column grid, loaded once through HomePresenter. onCreate builds the
 * grid and then starts an automatic refresh, whose listener asks the presenter for the tab data.
 * The presenter answers through showIndexTab, which stops the spinner and fills the adapter.
 */
package com.alvanix.xiuyanzhi.view.xiuplay.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.xiuplay.TagListAdapter;
import com.alvanix.xiuyanzhi.presenter.home.HomePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.UpdateData;

public class TagListAct extends BaseActivity<HomePresenter> implements IHomePresenter.IHomeView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recTag;
    private TagListAdapter adapter;
    @Override
    protected HomePresenter initPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tag_list);
        setTitle("标签");
        recTag = findViewById(R.id.recTag);
        recTag.setLayoutManager(new GridLayoutManager(this,3));
        adapter = new TagListAdapter(this);
        recTag.setAdapter(adapter);
        initData();
    }

    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getData();
        });
        // autoRefresh(0) fires the listener above right away, so the first request goes out
        // without the user pulling.
        refreshLayout.autoRefresh(0);
    }

    private void getData() {
        getPresenter().getIndexTab("","");
    }

    @Override
    public void showVersion(UpdateData updateData) {

    }

    @Override
    public void showIndexTab(IndexTab data) {
        refreshLayout.finishRefresh(0);

        if(data != null){
            adapter.setData(data.items);
            // Once data has arrived, pull-to-refresh is turned off. A null answer leaves it on, so
            // the user can pull again.
            refreshLayout.setEnableRefresh(false);
        }
    }
}
