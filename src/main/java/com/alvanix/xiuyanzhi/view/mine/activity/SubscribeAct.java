/*
 * Shows a paged list of the accounts the current user follows. The refresh wrapper drives loading:
 * onFresh requests page 1 and onLoadMore requests the page it is given, and each first records in
 * isRefresh which kind of request it made. The presenter returns each page through showData, which
 * replaces the adapter's data after a refresh and appends after a load-more. Tapping an item opens
 * the detail screen that matches its grade.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.SubscribeAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IFollowPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.FollowPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.Fans;

/**
 * 我的关注
 */
public class SubscribeAct extends BaseActivity<FollowPresenter> implements IFollowPresenter.ISubscribeView {
    private SubscribeAdapter adapter;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    /**
     * Written by the refresh listener before each request and read by showData when a page
     * arrives. showData treats every response as belonging to the most recently issued kind of
     * request.
     */
    private boolean isRefresh = true;

    @Override
    protected FollowPresenter initPresenter() {
        return new FollowPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_circle_list);
        setTitle("关注");
        adapter = new SubscribeAdapter(this);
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
        // initData runs after the refresh listener is registered, so the automatic refresh it
        // starts has a listener to drive.
        initData();
        initListener();
    }

    private void initListener() {
        adapter.setOnViewClickListener((viewId, item) -> {
            // Only clicks on the llViewFans view are handled.
            if (viewId == R.id.llViewFans) {
                // The detail screen is picked by grade: 2 user, 3 model, 4 photographer, 5
                // company. Each gets the followed account's to_uid as "m_uid", and any other grade
                // opens nothing.
                switch (item.grade) {
                    case 2:
                        startActivity(new Intent(this, CommUserDetailAct.class).putExtra("m_uid", item.to_uid));
                        break;
                    case 3:
                        startActivity(new Intent(this, ModelDetailAct.class).putExtra("m_uid", item.to_uid));
                        break;
                    case 4:
                        startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", item.to_uid));
                        break;
                    case 5:
                        startActivity(new Intent(this, CompanyDetailAct.class).putExtra("m_uid", item.to_uid));
                        break;
                }
            }
        });
    }

    private void initData() {
        //自动刷新列表
        recyclerRefreshViewWrapper.autoRefresh();
    }

    private void getListData(int pageIndex) {
        // The page index is passed through unchanged, together with the user id from
        // SharedManager.
        getPresenter().myFollow(pageIndex, SharedManager.getStringFlag("UID"));
    }

    @Override
    public void showData(Fans fans) {
        // A null response is ignored. checkShowView gets the item count, and with zero items
        // neither setData nor addData runs.
        if (fans != null) {
            recyclerRefreshViewWrapper.checkShowView(fans.items.size());
            if (fans.items.size() > 0) {
                // Example: a refresh returning 10 items replaces the list with those 10; a
                // load-more of page 2 returning 10 more appends them, giving 20.
                if (isRefresh) {
                    adapter.setData(fans.items);
                } else {
                    adapter.addData(fans.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String msg) {

    }
}
