/*
 * Shows a paged list of the OUTCOME-type account records for the user whose UID is stored in
 * SharedManager. initView wires an OutcomeListAdapter into the wrapper and registers refresh and
 * load-more callbacks, and initData starts the first refresh. Both callbacks send a page request
 * to PayListPresenter. Replies come back through showData or requestFail. isRefresh, written just
 * before each request, tells showData whether to replace the rows or append to them.
 */
package com.alvanix.xiuyanzhi.view.mine.fragment;

import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.OutcomeListAdapter;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IPayListPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.PayListPresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.PayList;

public class OutcomeListFrag extends BaseFragment<PayListPresenter> implements IPayListPresenter.IPayListView {

    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    /**
     * Marks whether the latest request was a refresh (true) or a load-more (false); showData
     * checks it when the reply comes in.
     */
    private boolean isRefresh = true;
    private OutcomeListAdapter adapter;

    @Override
    protected void initView(View view) {

        adapter = new OutcomeListAdapter(getContext());

        recyclerRefreshViewWrapper = (RecyclerRefreshViewWrapper) view.findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        recyclerRefreshViewWrapper.setAdapter(adapter);

        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {
                isRefresh = true;
                getListData(1);
            }

            @Override
            public void onLoadMore(int pageIndex) {
                isRefresh = false;
                getListData(pageIndex);
            }
        });
    }

    /**
     * Requests are filtered by CommonConstant.OUTCOME; the same presenter call serves other record
     * types.
     */
    private void getListData(int pageIndex) {
        getPresenter().myAccountList(pageIndex,SharedManager.getStringFlag("UID"), CommonConstant.OUTCOME);
    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.activity_circle_list;
    }

    @Override
    protected void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }

    @Override
    protected PayListPresenter initPresenter() {
        return new PayListPresenter();
    }

    @Override
    public void showData(PayList list) {
        if (list!=null) {
            // The wrapper gets the item count, alongside the empty tip set in initView;
            // requestFail hands it 0 instead.
            recyclerRefreshViewWrapper.checkShowView(list.items.size());
            // When a page has no items, the adapter keeps its current rows, whether this was a
            // refresh or a load-more.
            if (list.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(list.items);
                } else {
                    adapter.addData(list.items);
                }
            }
        }
    }


    @Override
    public void requestFail() {
        recyclerRefreshViewWrapper.checkShowView(0);
    }
}
