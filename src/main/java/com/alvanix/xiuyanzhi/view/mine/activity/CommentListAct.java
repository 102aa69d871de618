/*
 * Shows the current user's comment messages as a paged list. A pull to refresh requests page 1,
 * and a load-more requests the page number the wrapper passes in. Both set isRefresh first, so
 * showCommentList knows whether to replace the adapter's rows or append to them. A failed request
 * stops the refresh indicator and toasts the message.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.CommentListAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.ICommentListPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.CommentListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.MyComment;

/**
 *
 * 描述：评论列表
 */

public class CommentListAct extends BaseActivity<CommentListPresenter> implements ICommentListPresenter.ICommentListView {

    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private CommentListAdapter adapter;
    /**
     * Describes the most recent request; it is the only link between a reply and the kind of
     * request that produced it.
     */
    private boolean isRefresh = true;

    @Override
    protected CommentListPresenter initPresenter() {
        return new CommentListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_zan_list);
        setTitle("评论");
        adapter = new CommentListAdapter(this);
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
        // The user id is read from the shared store on every request rather than kept in a field.
        getPresenter().messageComment(SharedManager.getStringFlag("UID"), page);
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }

    @Override
    public void showCommentList(MyComment bean) {
        if (bean != null) {
            // The size of the latest page decides the empty view (the wrapper keeps loaded rows on load-more).
            recyclerRefreshViewWrapper.checkShowView(bean.items.size());
            // An empty page changes no rows; during load-more it simply means there is nothing
            // more to append.
            if (bean.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(bean.items);
                } else {
                    adapter.addData(bean.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String info) {
        // Only the refresh indicator is stopped here before the message is shown.
        recyclerRefreshViewWrapper.finishRefresh();
        ToastUtils.show(info);
    }
}
