/*
 * Shows one paged home feed list for the tab it was made for. The tab's type and tabId come from
 * the fragment arguments; pull-to-refresh asks the presenter for page 1 and load-more for the page
 * the wrapper supplies, with isRefresh recording which one is in flight so showIndexList knows
 * whether to replace or append the adapter's items. Item taps open the post detail or the reward
 * screen.
 */
package com.alvanix.xiuyanzhi.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.home.HomeListAdapter;
import com.alvanix.xiuyanzhi.presenter.home.HomeListPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomeListPresenter;
import com.alvanix.xiuyanzhi.utils.MapLocationHelper;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.view.home.activity.DynamicDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.RewardAct;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.IndexList;

// 首页tab列表
public class HomeListFrag extends BaseFragment<HomeListPresenter> implements IHomeListPresenter.IHomeListView, MapLocationHelper.LocationCallBack {

    private static final int LOCATION = 3;
    private HomeListAdapter adapter;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    /**
     * Set just before each request and read when the result arrives; a refresh sets it true, a
     * load-more false.
     */
    private boolean isRefresh = true;
    private String type;
    private String tabId;
    private AMapLocation mLocation;

    /** The system makes the fragment anew with this (after a rotation); its arguments stay. */
    public HomeListFrag() {
    }

    /**
     * type picks the list kind: "1" to "3" for the fixed home tabs, "4" with tabId for a server
     * tab. Both go in the arguments.
     */
    public HomeListFrag(String type, String tabId) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("tabId", tabId);
        setArguments(args);
    }

    @Override
    protected void initView(View view) {
        // Without arguments getArguments returns null and this throws, so the fragment must first
        // be made with the two-argument constructor.
        type = getArguments().getString("type");
        tabId = getArguments().getString("tabId");
        adapter = new HomeListAdapter(getContext());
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
            public void onLoadMore(int pageNum) {
                isRefresh = false;
                getListData(pageNum);
            }
        });

        initItemListener();
    }

    private void initItemListener() {
        // The post body and the comment count both open the detail screen with the whole item as
        // "user"; the reward button passes only the photo, nickname and id; other view ids are
        // ignored.
        adapter.setOnViewClickListener((viewId, bean) -> {
            switch (viewId) {
                case R.id.llViewDynamic:
                case R.id.llCommentNum:
                    startActivity(new Intent(getActivity(), DynamicDetailAct.class).putExtra("user",bean));
                    break;
                case R.id.llReward:
                    startActivity(new Intent(getActivity(), RewardAct.class).putExtra("photo", bean.photo)
                            .putExtra("nickname", bean.nickname)
                            .putExtra("id", bean.id));
                    break;
            }
        });
    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_photolist;
    }

    @Override
    protected void initData() {
        // Loading starts with the wrapper's refresh; the listener set in initView is what calls
        // getListData.
        recyclerRefreshViewWrapper.autoRefresh();
    }

    private void getListData(int pageNum) {
        // Each call sends the tab's type and tabId with the current UID, so the server tabs, which
        // all share type "4", are told apart by tabId.
        getPresenter().indexDataList(pageNum, type, tabId, "", SharedManager.getStringFlag("UID"));
    }

    @Override
    protected HomeListPresenter initPresenter() {
        return new HomeListPresenter();
    }

    @Override
    public void showIndexList(IndexList list) {
        // A null items list leaves both the adapter and the wrapper's view as they were.
        if (list.items != null) {
            recyclerRefreshViewWrapper.checkShowView(list.items.size());
            if (isRefresh) {
                //刷新
                adapter.setData(list.items);
            } else {
                //加载更多
                adapter.addData(list.items);
            }
        }
    }

    @Override
    public void requestFailed() {
        recyclerRefreshViewWrapper.finishRefresh();
        // A failure is reported to the wrapper as a page of zero items.
        recyclerRefreshViewWrapper.checkShowView(0);
    }

    @Override
    public void onCallLocationSuc(AMapLocation location) {
    }
}
