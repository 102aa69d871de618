/*
 * Shows a paged, pull-to-refresh list of photographers, plus two header labels that open drop-down
 * pickers filled from the server. The refresh wrapper's callbacks set isRefresh and ask the
 * presenter for a page. The presenter answers through showPhotographer or requestFailed, and
 * isRefresh decides whether the page replaces or extends the adapter's rows. Each label click
 * fetches its options over HTTP, parses them as GetAreaBean items and shows an AreaPopWindow under
 * the label. Tapping a row opens that photographer's detail screen with the row's uid.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.PhotographerListAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.PhotographerListPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IPhotographerListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.AreaPopWindow;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.GetAreaBean;
import com.mibelio.basic_network.resp.Photographer;
import com.mibelio.basic_network.utils.JsonUtil;

import java.util.List;

/**
 * 摄影师列表
 */
public class PhotographerListAct extends BaseActivity<PhotographerListPresenter> implements IPhotographerListPresenter.ICircleView {
    /**
     * Set just before each request and read when the response arrives, so it must match the latest
     * request: true for a refresh of page 1, false for a load-more.
     */
    private boolean isRefresh = true;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private PhotographerListAdapter adapter;
    private TextView tvArea, tvCategory;
    /**
     * Track whether each label is highlighted; each is set on its label's click and cleared only
     * when an option is picked from that label's popup.
     */
    private boolean areaFlag = false, categroyFlag = false;


    @Override
    protected PhotographerListPresenter initPresenter() {
        return new PhotographerListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_grapher_list);
        tvArea = findViewById(R.id.tvArea);
        tvCategory = findViewById(R.id.tvCategory);
        setTitle("摄影师列表");
        adapter = new PhotographerListAdapter(this);
        recyclerRefreshViewWrapper = findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
        recyclerRefreshViewWrapper.setAdapter(adapter);
        recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
            @Override
            public void onFresh() {
                // Marked before the request so showPhotographer replaces the rows instead of
                // appending to them.
                isRefresh = true;
                getListData(1);
            }

            @Override
            public void onLoadMore(int page) {
                // The wrapper supplies the page number; clearing the flag makes the response
                // append below the rows already shown.
                isRefresh = false;
                getListData(page);
            }
        });
        // Starts the first load through the wrapper's autoRefresh; the click listeners are
        // attached afterwards in the same onCreate call.
        initData();
        initItemListener();
        initListener();
    }

    private void initListener() {
        tvArea.setOnClickListener(view -> {
            // The flag keeps repeated clicks from reapplying the highlight, but the options are
            // still fetched and a new popup shown on every click.
            if (!areaFlag) {
                ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.colorMain);
                tvArea.setTextColor(csl);
                areaFlag = true;
            }
            HttpImpl httpImpl = HttpImpl.getInstance();
            // The response arrives as a JSON array string. Parse or popup errors are caught and
            // only printed, and the error callback is empty, so a failed fetch shows no popup and
            // leaves the label highlighted.
            httpImpl.postObservable(httpImpl.getApiClient().getAreas(), s -> {
                try {
                    List<GetAreaBean> list = JsonUtil.getInstance().fromJsonArray(s, GetAreaBean.class);
                    AreaPopWindow window = new AreaPopWindow(this, list, 0);
                    window.setOutsideTouchable(true);
                    // A background drawable is set together with setOutsideTouchable so that
                    // touches outside the popup dismiss it.
                    window.setBackgroundDrawable(new ColorDrawable(0x33000000));
                    window.showAsDropDown(tvArea, Gravity.START, 0);
                    // Picking an option writes its text into the label, closes the popup, and
                    // restores both the normal text color and the flag.
                    window.setOnViewClickListener(str -> {
                        tvArea.setText(str);
                        window.dismiss();
                        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.color_text_normal);
                        tvArea.setTextColor(csl);
                        areaFlag = false;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, (code, msg) -> {
            });
        });
        tvCategory.setOnClickListener(view -> {
            if (!categroyFlag) {
                ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.colorMain);
                tvCategory.setTextColor(csl);
                categroyFlag = true;
            }
            HttpImpl httpImpl = HttpImpl.getInstance();
            // Same flow as the area picker, except the options come from getCategory with the
            // argument "3". The popup gets 1 instead of 0 as its third constructor argument and is
            // anchored with Gravity.END.
            httpImpl.postObservable(httpImpl.getApiClient().getCategory("3"), s -> {
                try {
                    List<GetAreaBean> list = JsonUtil.getInstance().fromJsonArray(s, GetAreaBean.class);
                    AreaPopWindow window = new AreaPopWindow(this, list, 1);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(0x33000000));
                    window.showAsDropDown(tvCategory, Gravity.END, 0);
                    window.setOnViewClickListener(str -> {
                        tvCategory.setText(str);
                        window.dismiss();
                        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.color_text_normal);
                        tvCategory.setTextColor(csl);
                        categroyFlag = false;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, (code, msg) -> {
            });
        });
    }

    private void initItemListener() {
        adapter.setOnViewClickListener((viewId, item) -> {
            // Only taps on the row view open the detail screen; any other view id from the adapter
            // is ignored.
            if (viewId == R.id.viewListPhotographer) {
                startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", item.uid));
            }
        });
    }

    private void getListData(int page) {
        getPresenter().getPhotographerList(page);
    }

    private void initData() {
        recyclerRefreshViewWrapper.autoRefresh();
    }

    @Override
    public void showPhotographer(Photographer grapher) {
        // A null result changes nothing. Otherwise checkShowView gets the item count, and an empty
        // page leaves the current rows untouched. For example, after a refresh with 10 rows, a
        // load-more of 5 gives 15 rows, and a later load-more of 0 keeps those 15.
        if (grapher != null) {
            recyclerRefreshViewWrapper.checkShowView(grapher.items.size());
            if (grapher.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(grapher.items);
                } else {
                    adapter.addData(grapher.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String message) {
        // A failure reports a count of 0 to the wrapper, the same signal as an empty page, and
        // shows the message as a toast; adapter rows are kept.
        recyclerRefreshViewWrapper.checkShowView(0);
        ToastUtils.show(message);
    }
}
