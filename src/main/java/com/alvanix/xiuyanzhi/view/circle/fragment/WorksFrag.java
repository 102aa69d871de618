/*
 * Shows one user's works as a two-column grid. The first page comes from the host, and later pages
 * are fetched through ModelDetailPresenter whenever the wrapper asks for more. The uid is kept in
 * the fragment arguments so it survives recreation, and initView reads it before any load-more can
 * fire. Results and failures come back through the ICircleView callbacks, which append items and
 * stop the wrapper's load-more indicator.
 */
package com.alvanix.xiuyanzhi.view.circle.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.WorksAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.ModelDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IModelDetailPresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Works;

public class WorksFrag extends BaseFragment<ModelDetailPresenter> implements IModelDetailPresenter.ICircleView {

    private RecyclerView recyclerView;
    private WorksAdapter adapter;
    private Works mWorks;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private String mUid;

    /** The system makes the fragment anew with this (after a rotation); its arguments stay. */
    public WorksFrag() {
    }

    /**
     * Keeps the host's first page of works and puts the uid in the arguments. The page stays out
     * of them, so a fragment made anew has none, and the host builds new pages.
     */
    public WorksFrag(Works mWorks, String mUid) {
        this.mWorks = mWorks;
        Bundle args = new Bundle();
        args.putString("uid", mUid);
        setArguments(args);
    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_works_list;
    }

    @Override
    protected void initView(View view) {
        // The arguments must have been set by the two-argument constructor. A fragment first made
        // with the empty one has none, and getArguments() would return null here.
        mUid = getArguments().getString("uid");
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new WorksAdapter(getContext());
        recyclerRefreshViewWrapper = view.findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        // Pull-to-refresh is off and only load-more is wired, so the first page reaches the grid
        // only through the constructor.
        recyclerRefreshViewWrapper.setEnableRefresh(false);
        recyclerRefreshViewWrapper.setAdapter(adapter);
        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {
            }

            @Override
            public void onLoadMore(int currentPage) {
                // The wrapper supplies the page number. The request is asynchronous, and its
                // answer arrives in showWorksData or requestFailed.
                getListData(currentPage);
            }
        });

    }

    @Override
    protected void initData() {
        if(mWorks != null){
            // The item count lets the wrapper choose between the list and the empty tip. setData
            // runs only for a nonempty page.
            recyclerRefreshViewWrapper.checkShowView(mWorks.items.size());
            if(mWorks.items.size() > 0){
                adapter.setData(mWorks.items);
            }
        }
    }

    private void getListData(int currentPage) {
        getPresenter().getUserWorks(currentPage, "", mUid);
    }

    @Override
    protected ModelDetailPresenter initPresenter() {
        return new ModelDetailPresenter();
    }


    @Override
    public void showDynamicData(Dynamic mDynamic) {
    }

    @Override
    public void showData(Model.Item model) {
    }

    @Override
    public void showWorksData(Works works) {
        // This is stopped first so the load-more indicator ends whatever the response holds.
        recyclerRefreshViewWrapper.finishLoadMore();
        if(works != null){
            // Items are appended to what is already shown. An empty page is reported with a toast
            // saying the end was reached.
            if(works.items.size()>0){
                adapter.addData(works.items);
            }else {
                ToastUtils.show("到底了哦~");
            }
        }
    }

    @Override
    public void requestFailed(String msg) {
        // Failures also end the load-more indicator, so the wrapper can request the same page
        // again.
        recyclerRefreshViewWrapper.finishLoadMore();
        ToastUtils.show(msg);
    }
}
