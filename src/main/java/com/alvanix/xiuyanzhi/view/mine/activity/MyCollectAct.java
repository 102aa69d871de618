/*
 * Lists the user's liked items in a two-column grid, with pull-to-refresh and paged load-more
 * handled by RecyclerRefreshViewWrapper. Both wrapper callbacks go through getListData to
 * MyCollectPresenter.myCollects, using the UID stored in SharedManager. The presenter answers with
 * showData or requestFailed. The isRefresh flag is set just before each request and tells showData
 * whether to replace the adapter's rows or append to them.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.MyCollectAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IMyCollectPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.MyCollectPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.MyCollect;

/**
 * 我的喜欢
 */
public class MyCollectAct extends BaseActivity<MyCollectPresenter> implements IMyCollectPresenter.ICollectView {
    private RecyclerView recyclerView;
    private MyCollectAdapter adapter;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    /**
     * True for page-1 loads. It starts true, so a first reply that arrives before any callback has
     * set it still replaces rather than appends.
     */
    private boolean isRefresh = true;

    @Override
    protected MyCollectPresenter initPresenter() {
        return new MyCollectPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_mycollect);
        setTitle("我的喜欢");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MyCollectAdapter(this);
        recyclerRefreshViewWrapper = (RecyclerRefreshViewWrapper) findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        recyclerRefreshViewWrapper.setAdapter(adapter);
        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {
                isRefresh = true;
                // A refresh always restarts from page 1, while load-more uses the page number the
                // wrapper supplies.
                getListData(1);
            }

            @Override
            public void onLoadMore(int page) {
                isRefresh = false;
                getListData(page);

            }
        });
        initData();
    }

    private void initData() {
        // Called from onCreate only after the listener is registered, so the wrapper's refresh has
        // callbacks to reach.
        recyclerRefreshViewWrapper.autoRefresh();
    }

    private void getListData(int page) {
        getPresenter().myCollects(page,SharedManager.getStringFlag("UID"));
    }

    @Override
    public void showData(MyCollect collect) {
        if (collect!=null){
            // The wrapper gets the item count before the adapter changes. An empty page passes 0
            // and leaves the adapter's current rows untouched.
            recyclerRefreshViewWrapper.checkShowView(collect.items.size());
            if (collect.items.size() > 0) {
                // A refresh reply with 10 items replaces the rows with those 10, while a page-2
                // reply with 10 appends them, for 20 in all.
                if (isRefresh) {
                    adapter.setData(collect.items);
                } else {
                    adapter.addData(collect.items);
                }
            }
        }

    }

    @Override
    public void requestFailed(String msg) {
        // A failed request reports 0 items to the wrapper, the same as an empty reply, and keeps
        // the adapter's rows.
        recyclerRefreshViewWrapper.checkShowView(0);
        ToastUtils.show(msg);
    }
}
