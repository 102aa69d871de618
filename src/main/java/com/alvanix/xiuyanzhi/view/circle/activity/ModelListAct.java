/*
 * Shows a paged list of models with pull-to-refresh and load-more, plus area, category and sex
 * pickers above it. The wrapper's refresh listener sets isRefresh and asks the presenter for a
 * page; showData then replaces the adapter's rows for a refresh or appends them for a load-more,
 * and requestFailed reports an empty result. Tapping a row opens ModelDetailAct for that model's
 * uid.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.ModelListAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.ModelListPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IModelListPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.AreaPopWindow;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.GetAreaBean;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ModelListAct extends BaseActivity<ModelListPresenter> implements IModelListPresenter.ICircleView {
    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private ModelListAdapter adapter;
    /**
     * isRefresh tells showData whether a reply belongs to a refresh or a load-more; the other
     * three flags record that a picker's label is tinted, so each tint is applied once and cleared
     * only when an item is picked.
     */
    private boolean isRefresh = true, areaFlag = false, categroyFlag = false, sexFlag = false;
    private TextView tvArea, tvCategory, tvSex;

    @Override
    protected ModelListPresenter initPresenter() {
        return new ModelListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_model_list);
        tvArea = findViewById(R.id.tvArea);
        tvCategory = findViewById(R.id.tvCategory);
        tvSex = findViewById(R.id.tvsex);
        setTitle("模特列表");
        adapter = new ModelListAdapter(this);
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
            public void onLoadMore(int nextPage) {
                isRefresh = false;
                getListData(nextPage);
            }
        });
        initData();
        initItemListener();
        initListener();
    }

    private void initListener() {
        //地区选择
        tvArea.setOnClickListener(view -> {
            if (!areaFlag) {
                ColorStateList color = getBaseContext().getResources().getColorStateList(R.color.colorMain);
                tvArea.setTextColor(color);
                areaFlag = true;
            }
            // The area options are fetched again on every tap. The reply is a JSON string parsed
            // into GetAreaBean items; if parsing or showing the popup throws, the stack trace is
            // printed and no popup appears, and with the empty error callback a failed request
            // shows nothing either.
            HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().getAreas(), areaStr -> {
                try {
                    List<GetAreaBean> areas = JsonUtil.getInstance().fromJsonArray(areaStr,
                            GetAreaBean.class);
                    AreaPopWindow window = new AreaPopWindow(this, areas, 0);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(0x33000000));
                    window.showAsDropDown(tvArea, Gravity.START, 0);
                    // Picking an area sets the label text, closes the popup and restores the
                    // normal colour.
                    window.setOnViewClickListener(area -> {
                        tvArea.setText(area);
                        window.dismiss();
                        ColorStateList color = getBaseContext().getResources()
                                .getColorStateList(R.color.color_text_normal);
                        tvArea.setTextColor(color);
                        areaFlag = false;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, (code, msg) -> {

            });
        });

        //种类筛选
        tvCategory.setOnClickListener(view -> {
            if (!categroyFlag) {
                ColorStateList color = getBaseContext().getResources().getColorStateList(R.color.colorMain);
                tvCategory.setTextColor(color);
                categroyFlag = true;
            }
            // Same flow as the area picker, with the options fetched from getCategory("3").
            HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().getCategory("3"), areaStr -> {
                try {
                    List<GetAreaBean> areas = JsonUtil.getInstance().fromJsonArray(areaStr,
                            GetAreaBean.class);
                    AreaPopWindow window = new AreaPopWindow(this, areas, 1);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(0x33000000));
                    window.showAsDropDown(tvCategory, Gravity.END, 0);
                    window.setOnViewClickListener(area -> {
                        tvCategory.setText(area);
                        window.dismiss();
                        ColorStateList color = getBaseContext().getResources()
                                .getColorStateList(R.color.color_text_normal);
                        tvCategory.setTextColor(color);
                        categroyFlag = false;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, (code, msg) -> {

            });
        });

        //性别筛选
        tvSex.setOnClickListener(view -> {
            if (!sexFlag) {
                ColorStateList color = getBaseContext().getResources().getColorStateList(R.color.colorMain);
                tvSex.setTextColor(color);
                sexFlag = true;
            }
            // The sex options are built locally, ids "0" and "1" for 男 and 女, so no request is
            // made.
            List<GetAreaBean> areas = new ArrayList<>();
            GetAreaBean male = new GetAreaBean();
            male.setId("0");
            male.setName("男");
            areas.add(male);
            GetAreaBean female = new GetAreaBean();
            female.setId("1");
            female.setName("女");
            areas.add(female);
            AreaPopWindow window = new AreaPopWindow(this, areas, 1);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new ColorDrawable(0x33000000));
            window.showAsDropDown(tvCategory, Gravity.END, 0);
            window.setOnViewClickListener(item -> {
                tvSex.setText(item);
                window.dismiss();
                tvSex.setTextColor(Color.BLACK);
                sexFlag = false;
            });
        });

    }


    private void initItemListener() {
        // Only taps on viewListModle are handled; they open the detail page with the row's uid
        // under "m_uid", the key ModelDetailAct reads.
        adapter.setOnViewClickListener((viewId, item) -> {
            switch (viewId) {
                case R.id.viewListModle:
                    startActivity(new Intent(ModelListAct.this, ModelDetailAct.class)
                            .putExtra("m_uid", item.uid)
                    );
                    break;
            }
        });

    }

    private void getListData(int page) {
        getPresenter().getModleList(page);
    }

    private void initData() {
        // Starts a refresh as if the user had pulled, which fires onFresh and loads page 1.
        recyclerRefreshViewWrapper.autoRefresh();
    }


    @Override
    public void showData(Model model) {
        if (model != null) {
            // The wrapper gets the item count so it can show the empty tip for zero items. A reply
            // with no items leaves the adapter's rows unchanged; otherwise a refresh replaces the
            // rows and a load-more appends them. A null model is ignored.
            recyclerRefreshViewWrapper.checkShowView(model.items.size());
            if (model.items.size() > 0) {
                if (isRefresh) {
                    adapter.setData(model.items);
                } else {
                    adapter.addData(model.items);

                }
            }

        }
    }

    @Override
    public void requestFailed(String message) {
        // A failure is reported to the wrapper as a count of zero, the same as an empty page.
        recyclerRefreshViewWrapper.checkShowView(0);
        ToastUtils.show(message);
    }

}
