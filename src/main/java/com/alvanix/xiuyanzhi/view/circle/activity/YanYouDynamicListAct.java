/*
 * Shows a paged, pull-to-refresh list of dynamic posts, loaded through YanYouDynamicListPresenter.
 * Refresh asks for page 1 and load-more asks for the wrapper's page number, each along with the
 * stored "UID" flag. isRefresh is set before each request and decides in showData whether the
 * returned items replace or extend the adapter. Tapping a row opens a detail screen chosen by the
 * item's grade, passing its uid as "m_uid".
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.YanYouDynamicListAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.YanYouDynamicListPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IYanYouDynamicListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Dynamic;

/**
 * 颜友动态列表
 */
public class YanYouDynamicListAct extends BaseActivity<YanYouDynamicListPresenter> implements IYanYouDynamicListPresenter.ICircleView {
    /**
     * True while the pending request is a refresh; read in showData to choose between setData and
     * addData.
     */
    private boolean isRefresh = true;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private YanYouDynamicListAdapter adapter;

    @Override
    protected YanYouDynamicListPresenter initPresenter() {
        return new YanYouDynamicListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_circle_list);
        setTitle("颜友动态");
        adapter = new YanYouDynamicListAdapter(this);
        recyclerRefreshViewWrapper = findViewById(R.id.recyclerRefreshWrapper);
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
        initItemListener();
    }

    private void initItemListener() {
        adapter.setOnViewClickListener((viewId, item) -> {
            switch (viewId) {
                // The subscribe button only shows a toast here.
                case R.id.tvSubscribe:
                    ToastUtils.show("ok");
                    break;
                case R.id.viewListDynamic:
                    // Grade picks the screen: 2 opens CommUserDetailAct, 3 ModelDetailAct, 4
                    // PhotographerDetailAct and 5 CompanyDetailAct. Any other grade does nothing.
                    switch (item.grade) {
                        case 2:
                            startActivity(new Intent(this, CommUserDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                        case 3:
                            startActivity(new Intent(this, ModelDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                        case 4:
                            startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                        case 5:
                            startActivity(new Intent(this, CompanyDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                    }
                    break;
            }
        });
    }

    private void getListData(int page) {
        // The first argument is always 1. The user id is read from shared storage on every call,
        // so a change to the stored UID takes effect from the next page requested.
        getPresenter().getYanYouDynamicList(1, page, SharedManager.getStringFlag("UID"));
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }

    @Override
    public void showData(Dynamic mDynamic) {
        // A null result is ignored. An empty page reports 0 to the wrapper and leaves the existing
        // rows, so after 10 rows a load-more that returns 0 still shows 10.
        if (mDynamic != null) {
            recyclerRefreshViewWrapper.checkShowView(mDynamic.items.size());
            if (mDynamic.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(mDynamic.items);
                } else {
                    adapter.addData(mDynamic.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String message) {
        // For the wrapper this looks the same as an empty page; the message is also shown as a
        // toast.
        recyclerRefreshViewWrapper.checkShowView(0);
        ToastUtils.show(message);
    }
}
