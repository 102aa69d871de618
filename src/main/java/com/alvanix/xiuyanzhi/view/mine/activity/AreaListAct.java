/*
 * Lets the user pick a region in three taps, each tap loading the next level's list. The refresh
 * listener resets the tap counter and asks the presenter for the top level with an empty parent
 * id. Each row tap bumps that counter, records the tapped id and name for the matching level, and
 * requests that row's children, which come back through showArea and refill the adapter. On the
 * third tap the choice is either returned at once, when the isWecome extra is true, or sent to the
 * server and returned from updateSucceed. updateFail shows the message and closes without a
 * result.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.AreaAdapter;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IGetAreaPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.GetAreaPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Area;

/**
 *
 * 描述：地区列表
 */

public class AreaListAct extends BaseActivity<GetAreaPresenter> implements IGetAreaPresenter.IUserInfoView {

    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private AreaAdapter adapter;
    /**
     * Read once from the isWecome extra, false when absent; it decides whether the third tap
     * returns the choice directly or saves it on the server first.
     */
    private boolean isWecome;
    private String proId, cityId, areaId, proStr, cityStr, areaStr;
    /**
     * Counts row taps since the last refresh: 1 means the tapped row was a province, 2 a city, 3 a
     * district.
     */
    private int clickTime = 0;

    @Override
    protected GetAreaPresenter initPresenter() {
        return new GetAreaPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_circle_list);
        setTitle("选择地区");
        isWecome = getIntent().getBooleanExtra("isWecome", false);
        adapter = new AreaAdapter(this);
        recyclerRefreshViewWrapper = (RecyclerRefreshViewWrapper) findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        recyclerRefreshViewWrapper.setAdapter(adapter);
        recyclerRefreshViewWrapper.setEnableLoadMore(false);
        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {
                // The top-level list comes back, so the next tap is a province again.
                clickTime = 0;
                getListData();
            }

            @Override
            public void onLoadMore(int page) {

            }
        });
        initData();
        initItemListener();

    }

    private void initItemListener() {
        adapter.setOnViewClickListener((id, bean) -> {
            if (id == R.id.llViewArea) {
                clickTime++;
                // The tapped row's id becomes the parent of the next request, so the list is
                // replaced by that row's children.
                getPresenter().getAreas(bean.id);
                switch (clickTime) {
                    case 1:
                        proId = bean.id;
                        proStr = bean.name;
                        break;
                    case 2:
                        cityId = bean.id;
                        cityStr = bean.name;
                        break;
                    case 3:
                        areaId = bean.id;
                        areaStr = bean.name;
                        if (isWecome) {
                            // The address extra joins the three names with no separator, so names
                            // P, C and D give PCD; the three ids travel alongside it.
                            setResult(CommonConstant.RESULT_USERINFO, new Intent()
                                    .putExtra("address", proStr + cityStr + areaStr)
                                    .putExtra("proId", proId)
                                    .putExtra("cityId", cityId)
                                    .putExtra("areaId", areaId));
                            finish();
                        } else {
                            showLoading();
                            // The loading dialog shown here is dismissed in updateSucceed or
                            // updateFail.
                            getPresenter().updateArea(proId, cityId, areaId, SharedManager.getStringFlag("UID"));
                        }
                        break;
                }
            }
        });
    }

    //请求整个列表的数据
    private void getListData() {
        // An empty parent id asks for the top level of the region tree.
        getPresenter().getAreas("");
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }


    @Override
    public void showArea(Area area) {
        if (area != null) {
            // The count drives the empty tip. An empty reply empties the list too, so no row of
            // the level above stays to be tapped as the next level.
            recyclerRefreshViewWrapper.checkShowView(area.items.size());
            adapter.setData(area.items);
        }
    }

    @Override
    public void updateSucceed() {
        dismissLoadingDialog();
        // Sends back the same four extras the direct path sets on the third tap, now only after
        // the server has accepted the region.
        setResult(CommonConstant.RESULT_USERINFO, new Intent()
                .putExtra("address", proStr + cityStr + areaStr)
                .putExtra("proId", proId)
                .putExtra("cityId", cityId)
                .putExtra("areaId", areaId));
        finish();

    }

    @Override
    public void updateFail(String info) {
        // Closes without setting a result, so no region is handed back to the caller.
        dismissLoadingDialog();
        ToastUtils.show(info);
        finish();
    }

    @Override
    public void fail(String failMsg) {

    }
}
