/*
 * Shows a paged, pull-to-refresh list of the newest users as Model items from YanYouListPresenter.
 * It uses the same refresh and load-more flow as the dynamic list: isRefresh is set before each
 * request and read in showData. Each request carries a fixed 1, the page number and the stored
 * "UID" flag. Tapping a row opens a detail screen chosen by the item's grade.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.YanYouListAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.YanYouListPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IYanYouListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Model;

/**
 * 最新颜友列表
 */
public class YanYouListAct extends BaseActivity<YanYouListPresenter> implements IYanYouListPresenter.ICircleView {
    /**
     * True while the pending request is a refresh, so showData replaces the rows; false for a
     * load-more, so they are appended.
     */
    private boolean isRefresh = true;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private YanYouListAdapter adapter;

    @Override
    protected YanYouListPresenter initPresenter() {
        return new YanYouListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_circle_list);
        setTitle("最新颜友");
        adapter = new YanYouListAdapter(this);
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
                // Rows here pass item.id, not a uid field, as the "m_uid" extra. Grades 2 to 5 map
                // to the same four detail screens as the dynamic list, and any other grade is
                // ignored.
                case R.id.viewListYanYou:
                    switch (item.grade) {
                        case 2:
                            startActivity(new Intent(this, CommUserDetailAct.class).putExtra("m_uid", item.id));
                            break;
                        case 3:
                            startActivity(new Intent(this, ModelDetailAct.class).putExtra("m_uid", item.id));
                            break;
                        case 4:
                            startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", item.id));
                            break;
                        case 5:
                            startActivity(new Intent(this, CompanyDetailAct.class).putExtra("m_uid", item.id));
                            break;
                    }
                    break;
            }
        });
    }

    private void getListData(int page) {
        // The stored UID is read again on each call; the first argument is always 1.
        getPresenter().getYanYouList(1, page, SharedManager.getStringFlag("UID"));
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }

    @Override
    public void showData(Model mModel) {
        // A null result is ignored, and an empty page leaves existing rows in place. For example,
        // a refresh of 8 rows followed by a load-more of 4 shows 12, and a further load-more of 0
        // still shows 12.
        if (mModel != null) {
            recyclerRefreshViewWrapper.checkShowView(mModel.items.size());
            if (mModel.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(mModel.items);
                } else {
                    adapter.addData(mModel.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String message) {
        // A failure signals 0 items to the wrapper, like an empty page, and shows the message as a
        // toast without clearing the rows.
        recyclerRefreshViewWrapper.checkShowView(0);
        ToastUtils.show(message);
    }
}
