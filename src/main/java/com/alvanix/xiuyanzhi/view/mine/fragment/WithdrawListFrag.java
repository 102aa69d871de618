/*
 * Shows the current user's withdrawal records as a paged list with pull-to-refresh and load-more.
 * A refresh asks for page 1 and a load-more asks for the page number the wrapper passes; both send
 * the UID read from SharedManager to the presenter, which answers through showData. The isRefresh
 * flag is set by the listener just before each request, and showData reads it to choose between
 * replacing the adapter's rows and appending to them.
 */
package com.alvanix.xiuyanzhi.view.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.WithdrawListAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IWithdrawListPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.WithdrawListPresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.WithdrawList;

public class WithdrawListFrag extends BaseFragment<WithdrawListPresenter> implements IWithdrawListPresenter.IWithdrawView {

    private RecyclerView recyclerView;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private WithdrawListAdapter adapter;
    /**
     * Starts true, so a response that arrives before any listener call replaces the adapter data
     * instead of appending.
     */
    private boolean isRefresh = true;

    @Override
    protected WithdrawListPresenter initPresenter() {
        return new WithdrawListPresenter();
    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.activity_circle_list;
    }

    @Override
    protected void initView(View content) {
        recyclerView = content.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new WithdrawListAdapter(getContext());

        recyclerRefreshViewWrapper = content.findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        recyclerRefreshViewWrapper.setAdapter(adapter);
        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {
                isRefresh = true;
                // A pull-down always restarts from page 1, whatever page load-more had reached.
                getListData(1);
            }

            @Override
            public void onLoadMore(int pageNum) {
                isRefresh = false;
                getListData(pageNum);
            }
        });

    }

    @Override
    protected void initData() {
        // Loading starts here, after initView has registered the refresh listener, so the first
        // automatic refresh goes through onFresh.
        recyclerRefreshViewWrapper.autoRefresh();
    }

    private void getListData(int page){
        getPresenter().myWithdrawList(page, SharedManager.getStringFlag("UID"));
    }

    @Override
    public void showData(WithdrawList list) {
        // A null response is ignored entirely, so the list and the empty view keep their current
        // state.
        if (list!=null){
            // The wrapper gets the raw item count. A page with 0 items still reaches it, but the
            // adapter is left unchanged, so on a refresh that returns nothing the earlier rows
            // stay in the adapter.
            recyclerRefreshViewWrapper.checkShowView(list.items.size());
            if (list.items.size()>0){
                if (isRefresh) {
                    adapter.setData(list.items);
                } else {
                    adapter.addData(list.items);
                }
            }
        }
    }
}
