package com.alvanix.xiuyanzhi.view.circle.fragment;

import android.os.Bundle;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.DynamicAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.ModelDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IModelDetailPresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Works;

/**
 * : 用户-详情-动态
 */
public class DynamicFrag extends BaseFragment<ModelDetailPresenter> implements IModelDetailPresenter.ICircleView {

    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;

    private DynamicAdapter adapter;
    private Dynamic mDynamic;
    private String mUid;

    /** The system makes the fragment anew with this (after a rotation); its arguments stay. */
    public DynamicFrag() {
    }

    /**
     * This holds the first page of posts, already loaded by the host, and puts the uid used to
     * fetch later pages in the arguments. The page stays out of them, so a fragment made anew
     * has none, and the host builds new pages.
     */
    public DynamicFrag(Dynamic dynamic, String uid) {
        this.mDynamic = dynamic;
        Bundle args = new Bundle();
        args.putString("uid", uid);
        setArguments(args);
    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.activity_circle_list;
    }

    @Override
    protected void initView(View view) {
        mUid = getArguments().getString("uid");
        adapter = new DynamicAdapter(getContext());
        recyclerRefreshViewWrapper = (RecyclerRefreshViewWrapper) view.findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        // Pull-to-refresh is off. New pages come only from load-more, with the page index chosen
        // by the wrapper.
        recyclerRefreshViewWrapper.setEnableRefresh(false);
        recyclerRefreshViewWrapper.setAdapter(adapter);
        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {

            }

            @Override
            public void onLoadMore(int pageIndex) {
                getListData(pageIndex);
            }
        });
    }

    @Override
    protected void initData() {
        // This shows the preloaded page without a request. mDynamic.items must be non-null
        // whenever mDynamic is set. An empty list lets the wrapper show the "暂无数据" tip.
        if (mDynamic != null) {
            recyclerRefreshViewWrapper.checkShowView(mDynamic.items.size());
            if (mDynamic.items.size() > 0) {
                adapter.setData(mDynamic.items);
            }
        }
    }

    private void getListData(int pageNum) {
        getPresenter().getUserDynamic(pageNum, mUid);
    }

    @Override
    protected ModelDetailPresenter initPresenter() {
        return new ModelDetailPresenter();
    }

    @Override
    public void showData(Model.Item item) {

    }

    @Override
    public void showDynamicData(Dynamic dynamic) {
        // The loading footer is ended first, so it stops even when the reply is null.
        recyclerRefreshViewWrapper.finishLoadMore();
        if (dynamic != null) {
            // Each non-empty page is appended. An empty page means there are no more posts, so
            // only a toast is shown.
            if (dynamic.items.size() > 0) {
                adapter.addData(dynamic.items);
            } else {
                ToastUtils.show("到底了哦~");
            }
        }
    }

    @Override
    public void showWorksData(Works works) {

    }

    @Override
    public void requestFailed(String msg) {
        // A failed load-more ends, so the user can pull for more again.
        recyclerRefreshViewWrapper.finishLoadMore();
        ToastUtils.show(msg);
    }
}
