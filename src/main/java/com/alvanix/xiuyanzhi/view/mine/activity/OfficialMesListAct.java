/*
 * Shows a paged list of official messages for the current user inside a
 * RecyclerRefreshViewWrapper. The wrapper calls onFresh for page 1 and onLoadMore with a page
 * number; both request that page for the uid read from the "UID" flag. isRefresh records which
 * kind of request is in flight, so showMessageList either replaces the adapter's rows or appends
 * to them. A failed request ends the refresh and shows the error message as a toast.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.GuanMesAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IGuanMesListPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.GuanMesListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.MyMessageList;

public class OfficialMesListAct extends BaseActivity<GuanMesListPresenter> implements IGuanMesListPresenter.IMessageView{
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private GuanMesAdapter adapter;
    /**
     * Starts true so the first autoRefresh result replaces the adapter data; each listener
     * callback sets it before requesting.
     */
    private boolean isRefresh = true;

    @Override
    protected GuanMesListPresenter initPresenter() {
        return new GuanMesListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_official_mes_list);
        setTitle("官方消息");
        adapter = new GuanMesAdapter(this);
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
        // The uid is read again on every request instead of being cached in this class.
        getPresenter().myMessageList(SharedManager.getStringFlag("UID"), page);
    }

    private void initData () {
        // Goes through the wrapper's refresh path, so the first load is page 1 with isRefresh
        // true.
        recyclerRefreshViewWrapper.autoRefresh();
    }


    @Override
    public void showMessageList(MyMessageList messageList) {
        if (messageList != null) {
            // The wrapper gets the item count before any adapter change, including when it is
            // zero.
            recyclerRefreshViewWrapper.checkShowView(messageList.items.size());
            // An empty page leaves the adapter untouched, on refresh too, so earlier rows stay;
            // items must not be null.
            if (messageList.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(messageList.items);
                } else {
                    adapter.addData(messageList.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String msg) {
        // Ends the refresh state even though no data arrived.
        recyclerRefreshViewWrapper.finishRefresh();
        ToastUtils.show(msg);
    }
}
