/*
 * Lists the pictures of one tag, whose id arrives in the tagId extra that TagFrag sends. The
 * RecyclerRefreshViewWrapper drives paging. Its refresh callback asks HomeListPresenter for page
 * 1, and its load-more callback asks for the page index the wrapper supplies. showIndexList then
 * replaces or appends items depending on isRefresh. Taps on an item's photo, comment count or
 * reward area open other screens.
 */
package com.alvanix.xiuyanzhi.view.xiuplay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.xiuplay.XiuPlayListAdapter;
import com.alvanix.xiuyanzhi.presenter.home.HomeListPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomeListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.home.activity.DynamicDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.alvanix.xiuyanzhi.view.home.activity.RewardAct;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.IndexList;

public class XiuPlayListAct extends BaseActivity<HomeListPresenter> implements IHomeListPresenter.IHomeListView {
    private String tagId;
    private XiuPlayListAdapter adapter;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    /**
     * Set just before each request, so showIndexList knows whether the answer replaces the list
     * (refresh) or is appended to it (load more).
     */
    private boolean isRefresh = true;

    @Override
    protected HomeListPresenter initPresenter() {
        return new HomeListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_circle_list);
        setTitle("秀图");
        // If the extra is missing this is null, and it is passed to the presenter unchanged.
        tagId = getIntent().getStringExtra("tagId");
        adapter = new XiuPlayListAdapter(this);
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
            public void onLoadMore(int pageIndex) {
                isRefresh = false;
                getListData(pageIndex);
            }
        });
        initData();
        initItemListener();

    }

    private void initItemListener() {
        // The photo opens the image preview with the item's id and uid. The comment count opens
        // the detail screen with the whole item. Reward opens the reward screen with photo,
        // nickname and id.
        adapter.setOnViewClickListener((id, item) -> {
            switch (id) {
                case R.id.ivPhoto:
                    startActivity(new Intent(MyApplication.getContext(), ImagePreviewAct2.class)
                            .putExtra("id", item.id)
                            .putExtra("uid", item.uid));
                    break;
                case R.id.llCommentNum:
                    startActivity(new Intent(this, DynamicDetailAct.class)
                            .putExtra("user", item));
                    break;
                case R.id.llReward:
                    startActivity(new Intent(this, RewardAct.class)
                            .putExtra("photo", item.photo)
                            .putExtra("nickname", item.nickname)
                            .putExtra("id", item.id));
                    break;
            }
        });
    }

    private void getListData(int pageIndex) {
        // The current user id is read from SharedManager under the key "UID" on every call, and
        // tagId limits the list to this tag.
        getPresenter().indexDataList(pageIndex, "4", tagId,"", SharedManager.getStringFlag("UID"));
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }

    @Override
    public void requestFailed() {
        // A failure is reported to the wrapper as a count of zero, the same as an empty page.
        recyclerRefreshViewWrapper.checkShowView(0);
    }

    @Override
    public void showIndexList(IndexList list) {
        if(list != null){
            // The wrapper hears the size of every non-null answer. An empty page leaves the
            // adapter untouched, so on a refresh the previous items stay.
            recyclerRefreshViewWrapper.checkShowView(list.items.size());
            if(list.items.size() > 0)
                if(isRefresh)
                    adapter.setData(list.items);
                else
                    adapter.addData(list.items);

        }
    }
}
