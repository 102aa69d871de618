/*
 * Shows the likes for the current user in a paged list that can be refreshed. A refresh asks the
 * presenter for page 1 and replaces the adapter data, while loading more asks for the given page
 * and appends it. isRefresh records which kind of request was last sent, so showZanList knows how
 * to apply the reply.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.ZanListAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IZanListPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.ZanListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Zan;

/**
 * 赞列表
 */

public class ZanListAct extends BaseActivity<ZanListPresenter> implements IZanListPresenter.IZanListView {


    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private ZanListAdapter adapter;
    /**
     * Set before each request and read when its reply arrives; it starts as true, so a first reply
     * replaces the list.
     */
    private boolean isRefresh = true;


    @Override
    protected ZanListPresenter initPresenter() {
        return new ZanListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_zan_list);
        setTitle("赞");

        adapter = new ZanListAdapter(this);
        recyclerRefreshViewWrapper = (RecyclerRefreshViewWrapper) findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        recyclerRefreshViewWrapper.setAdapter(adapter);
        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {
                isRefresh = true;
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




    private void getListData(int page) {

        getPresenter().myZanList(SharedManager.getStringFlag("UID"), page);
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();

    }

    @Override
    public void showZanList(Zan zan) {
        if(zan!=null)
        {
            // The item count goes to checkShowView first; a page with no items leaves the adapter
            // contents as they were.
            recyclerRefreshViewWrapper.checkShowView(zan.items.size());
            if(zan.items.size()>0)
            {
                if(isRefresh)
                {
                    adapter.setData(zan.items);
                }else{
                    adapter.addData(zan.items);
                }
            }
        }

    }

    @Override
    public void requestFailed(String message) {
        // A failed request ends the refresh indicator and shows the server message.
        recyclerRefreshViewWrapper.finishRefresh();

        ToastUtils.show(message);
    }
}
