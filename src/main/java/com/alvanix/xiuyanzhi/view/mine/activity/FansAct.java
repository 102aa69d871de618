/*
 * Lists the current user's fans in pages and opens a fan's profile when a row is tapped. Refresh
 * loads page 1 and load-more loads the page the wrapper passes, with isRefresh set beforehand so
 * showData replaces or appends rows. A row tap picks a detail screen from the fan's grade and
 * passes the row's from_uid as the m_uid extra. A failure ends both the refresh and load-more
 * indicators and toasts the message.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.FansAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IFansPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.FansPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Fans;

public class FansAct extends BaseActivity<FansPresenter> implements IFansPresenter.IFansView {
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private FansAdapter adapter;
    /**
     * Set just before each request and read in showData to choose setData or addData; it starts
     * true because the first load is the automatic refresh.
     */
    private boolean isRefresh = true;

    @Override
    protected FansPresenter initPresenter() {
        return new FansPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_circle_list);
        setTitle("粉丝");
        adapter = new FansAdapter(this);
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
        initListener();
    }

    private void initListener() {
        adapter.setOnViewClickListener((id, bean) -> {
            if (id == R.id.llViewFans) {
                // grade is the user type of the fan
                switch (bean.grade) {
                    case 2:
                        startActivity(new Intent(FansAct.this, CommUserDetailAct.class)
                                .putExtra("m_uid", bean.from_uid));
                        break;
                    case 3:
                        startActivity(new Intent(FansAct.this, ModelDetailAct.class)
                                .putExtra("m_uid", bean.from_uid));
                        break;
                    case 4:
                        startActivity(new Intent(FansAct.this, PhotographerDetailAct.class)
                                .putExtra("m_uid", bean.from_uid));
                        break;
                    case 5:
                        startActivity(new Intent(FansAct.this, CompanyDetailAct.class)
                                .putExtra("m_uid", bean.from_uid));
                        break;
                }
            }
        });
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }

    private void getListData(int page) {
        // Page comes first and the stored user id second in this presenter call.
        getPresenter().myFrans(page, SharedManager.getStringFlag("UID"));
    }

    @Override
    public void showData(Fans fans) {
        if (fans != null) {
            // The size of the latest page decides the empty view (the wrapper keeps loaded rows on load-more).
            recyclerRefreshViewWrapper.checkShowView(fans.items.size());
            // An empty page adds or replaces nothing, so rows already shown stay in the adapter.
            if (fans.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(fans.items);
                } else {
                    adapter.addData(fans.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String failMsg) {
        // Stopping both indicators lets one handler serve a failed refresh and a failed load-more
        // alike.
        recyclerRefreshViewWrapper.finishRefresh();
        recyclerRefreshViewWrapper.finishLoadMore();
        ToastUtils.show(failMsg);
    }
}
