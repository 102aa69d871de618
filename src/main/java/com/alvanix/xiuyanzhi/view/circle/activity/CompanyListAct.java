/*
 * Lists companies page by page in a pull-to-refresh recycler. A refresh loads page 1 and replaces
 * the adapter's data, while load-more appends the requested page. The area and category labels
 * each fetch their options anew on every tap and show them in a drop-down popup. Tapping a company
 * opens CompanyDetailAct with that company's uid.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.CompanyListAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.CompanyListPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.ICompanyListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.AreaPopWindow;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.GetAreaBean;
import com.mibelio.basic_network.utils.JsonUtil;

import java.util.List;

/**
 * @ClassName CompanyListAct
 * @Description 机构列表界面
 */
public class CompanyListAct extends BaseActivity<CompanyListPresenter> implements ICompanyListPresenter.ICircleView {
    private CompanyListAdapter adapter;
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    /**
     * Set by the wrapper's refresh and load-more callbacks before each request. showData reads it
     * to choose between replacing the list and appending to it.
     */
    private boolean isRefresh = true;
    /**
     * True while the area label is highlighted, from its first tap until an option is picked.
     * categroyFlag does the same for the category label.
     */
    private boolean areaFlag = false;
    private boolean categroyFlag = false;
    private TextView tvArea,tvCategory;

    @Override
    protected CompanyListPresenter initPresenter() {
        return new CompanyListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_company_list);
        tvArea = findViewById(R.id.tvArea);
        tvCategory = findViewById(R.id.tvCategory);
        setTitle("机构列表");

        adapter = new CompanyListAdapter(this);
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
            public void onLoadMore(int pageNum) {
                isRefresh = false;
                getListData(pageNum);
            }
        });
        // Listeners are attached after autoRefresh is called. The item listener only matters once
        // rows exist.
        initData();
        initItemListener();
        initListener();
    }

    private void initListener(){
        tvArea.setOnClickListener(v -> {
            // The highlight is set only when the flag is clear, so repeated taps before a pick
            // don't reapply it. The options are still fetched again on each tap.
            if(!areaFlag){
                ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.colorMain);
                tvArea.setTextColor(colorStateList);
                areaFlag = true;
            }
            HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().getAreas(),
                    res -> {
                        try {
                            // Any parse or popup error is caught and printed, so the label stays
                            // highlighted with no popup. Request errors go to the empty handler
                            // below, which likewise leaves the highlight on.
                            List listAreas = JsonUtil.getInstance().fromJsonArray(res, GetAreaBean.class);
                            AreaPopWindow mPopWindow = new AreaPopWindow(CompanyListAct.this, listAreas, 0);
                            mPopWindow.setOutsideTouchable(true);
                            ColorDrawable dw = new ColorDrawable(0x33000000);
                            mPopWindow.setBackgroundDrawable(dw);

                            //显示窗口
                            mPopWindow.showAsDropDown(tvArea, Gravity.START, 0);
                            // Picking an option only sets the label text, dismisses the popup and
                            // restores the normal color. The shown code does not reload the list
                            // here.
                            mPopWindow.setOnViewClickListener(itemData -> {
                                tvArea.setText(itemData);
                                mPopWindow.dismiss();
                                ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.color_text_normal);
                                tvArea.setTextColor(colorStateList);
                                areaFlag = false;
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (code, msg) -> {
                    });
        });

        tvCategory.setOnClickListener(v -> {
            if(!categroyFlag){
                ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.colorMain);
                tvCategory.setTextColor(colorStateList);
                categroyFlag = true;
            }
            // Same flow as the area label, with these differences: the category request takes "3",
            // the popup is built with mode 1 instead of 0, and it drops down aligned to the end.
            HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().getCategory("3"),
                    res -> {
                        try {
                            List listCategory = JsonUtil.getInstance().fromJsonArray(res, GetAreaBean.class);
                            AreaPopWindow mPopWindow = new AreaPopWindow(CompanyListAct.this, listCategory, 1);
                            mPopWindow.setOutsideTouchable(true);
                            ColorDrawable dw = new ColorDrawable(0x33000000);
                            mPopWindow.setBackgroundDrawable(dw);

                            //显示窗口
                            mPopWindow.showAsDropDown(tvCategory, Gravity.END, 0);
                            mPopWindow.setOnViewClickListener(itemData -> {
                                tvCategory.setText(itemData);
                                mPopWindow.dismiss();
                                ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.color_text_normal);
                                tvCategory.setTextColor(colorStateList);
                                categroyFlag = false;
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (code, msg) -> {
                    });
        });
    }

    private void initItemListener(){
        adapter.setOnViewClickListener((viewId, item) -> {
            if(viewId == R.id.viewListCompany){//机构信息
                // The key "m_uid" is the extra CompanyDetailAct reads as the company to show.
                startActivity(new Intent(CompanyListAct.this,CompanyDetailAct.class).putExtra("m_uid", item.uid));
            }
        });
    }

    private void getListData(int pageNum){
        getPresenter().getCompanyList(pageNum);
    }

    private void initData(){
        recyclerRefreshViewWrapper.autoRefresh();
    }

    @Override
    public void showData(Company company) {
        if (company != null) {
            // Gets the item count first so the wrapper can switch between the list and the empty
            // tip.
            recyclerRefreshViewWrapper.checkShowView(company.items.size());

            // An empty page leaves the adapter untouched. On a load-more this keeps the rows
            // already loaded. On a refresh the old rows stay in the adapter, and the wrapper's
            // empty view is what the user sees.
            if (company.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(company.items);
                } else {
                    adapter.addData(company.items);
                }
            }
        }
    }

    @Override
    public void requestFailed(String errorMessage) {
        // A count of 0 makes the wrapper show its empty tip whether the failure came from a
        // refresh or a load-more.
        recyclerRefreshViewWrapper.checkShowView(0);
        ToastUtils.show(errorMessage);
    }
}
