/*
 * Builds the circle home screen: an ad banner plus five lists (companies, photographers, models, a
 * grade-mixed user list and recent posts), each with its own adapter and presenter request.
 * initView wires the views, adapters and listeners, then initData asks for the ads once and calls
 * getData, which pull-to-refresh reruns. Each presenter reply lands in a show method that fills
 * one adapter and closes the refresh header. Row taps open a detail screen keyed by the row's id,
 * and the app bar's scroll listener recolours the search field once the bar passes half its range.
 */
package com.alvanix.xiuyanzhi.view.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.circle.CompanyAdapter;
import com.alvanix.xiuyanzhi.adapter.circle.ModelAdapter;
import com.alvanix.xiuyanzhi.adapter.circle.PhotographerAdapter;
import com.alvanix.xiuyanzhi.adapter.circle.YanYouAdapter;
import com.alvanix.xiuyanzhi.adapter.circle.YanYouDynamicAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.CirclePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.ICirclePresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.YanYouDynamicListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.YanYouListAct;
import com.alvanix.xiuyanzhi.view.home.activity.SearchHomeAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.IndexAds;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Photographer;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * : 圈子主界面
 */
public class CircleFrag extends BaseFragment<CirclePresenter> implements ICirclePresenter.ICircleView, View.OnClickListener {

    private Banner banner;
    /**
     * Banner image URLs; showAds appends to this list and initBanner hands it to the banner.
     */
    private List<String> imagePath = new ArrayList<String>();
    private RecyclerView recYanYou;
    private RecyclerView recPhotographer;
    private RecyclerView recCompany;
    private RecyclerView recModle;
    private RecyclerView recYanYouDynamic;
    private CompanyAdapter companyAdapter;
    private PhotographerAdapter photographerAdapter;
    private ModelAdapter modelAdapter;
    private YanYouAdapter yanYouAdapter;
    private YanYouDynamicAdapter yanYouDynamicAdapter;
    /**
     * Its vertical offset drives the search field's colour scheme in setToolBar.
     */
    private AppBarLayout appBar;
    /**
     * A plain TextView used as a button that opens the search screen, not an input field.
     */
    private TextView etSearch;
    /**
     * Pull-down only; each show method ends the refresh it started.
     */
    private SmartRefreshLayout refreshLayout;
    private TextView tvMoreCompany;
    private TextView tvMoreDynamic;
    private TextView tvMoreModel;
    private TextView tvMorePhotographer;
    private TextView tvMoreYanYou;

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_circle;
    }

    /**
     * Order matters: the adapters must exist before initListener attaches click handlers to them,
     * and refreshLayout must be found before its listener is set.
     */
    @Override
    protected void initView(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        recPhotographer = (RecyclerView) view.findViewById(R.id.recPhotographer);
        recCompany = (RecyclerView) view.findViewById(R.id.recCompany);
        recModle = (RecyclerView) view.findViewById(R.id.recModle);
        recYanYou = (RecyclerView) view.findViewById(R.id.recYanYou);
        recYanYouDynamic = (RecyclerView) view.findViewById(R.id.recYanYouDynamic);
        appBar = (AppBarLayout) view.findViewById(R.id.appBar);
        etSearch = (TextView) view.findViewById(R.id.etSearch);
        tvMorePhotographer = (TextView) view.findViewById(R.id.tvMorePhotographer);
        tvMorePhotographer.setOnClickListener(this);
        tvMoreCompany = (TextView) view.findViewById(R.id.tvMoreCompany);
        tvMoreCompany.setOnClickListener(this);
        tvMoreModel = (TextView) view.findViewById(R.id.tvMoreModel);
        tvMoreModel.setOnClickListener(this);
        tvMoreYanYou = (TextView) view.findViewById(R.id.tvMoreYanYou);
        tvMoreYanYou.setOnClickListener(this);
        tvMoreDynamic = (TextView) view.findViewById(R.id.tvMoreDynamic);
        tvMoreDynamic.setOnClickListener(this);

        etSearch.setOnClickListener(this);
        // The first and last managers keep the default vertical layout; the middle three are
        // turned horizontal for the company, photographer and user rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity());
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        recModle.setLayoutManager(linearLayoutManager);
        recCompany.setLayoutManager(linearLayoutManager1);
        recPhotographer.setLayoutManager(linearLayoutManager2);
        recYanYou.setLayoutManager(linearLayoutManager3);
        recYanYouDynamic.setLayoutManager(linearLayoutManager4);
        recModle.setLayoutManager(new LinearLayoutManager(getContext()));
        companyAdapter = new CompanyAdapter(getContext());
        photographerAdapter = new PhotographerAdapter(getContext());
        modelAdapter = new ModelAdapter(getContext());
        yanYouAdapter = new YanYouAdapter(getContext());
        yanYouDynamicAdapter = new YanYouDynamicAdapter(getContext());
        recCompany.setAdapter(companyAdapter);
        recPhotographer.setAdapter(photographerAdapter);
        recModle.setAdapter(modelAdapter);
        recYanYou.setAdapter(yanYouAdapter);
        recYanYouDynamic.setAdapter(yanYouDynamicAdapter);
        // These lists don't take part in nested scrolling, so they don't pass their scrolls on to
        // the enclosing scrolling layout and app bar.
        recCompany.setNestedScrollingEnabled(false);
        recPhotographer.setNestedScrollingEnabled(false);
        recModle.setNestedScrollingEnabled(false);
        recYanYou.setNestedScrollingEnabled(false);
        recYanYouDynamic.setNestedScrollingEnabled(false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load-more is off because this screen shows a fixed first page of each list; the "more"
        // links lead to the paged screens.
        refreshLayout.setEnableLoadMore(false);
        // A rebound duration of 0 means the header snaps back with no animation once a refresh
        // ends.
        refreshLayout.setReboundDuration(0);
        // A refresh reloads only the five lists; the banner ads are fetched just once in initData.
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        setToolBar();
        initListener();
    }

    /**
     * Fires five requests for page 1, passing the stored UID to the user and post requests. Every
     * reply's show method calls finishRefresh(0), so the refresh header closes as soon as the
     * first of the five replies arrives, not after all of them.
     */
    private void getData() {
        getPresenter().getCircleCompany(1);
        getPresenter().getCirclePhotographer(1);
        getPresenter().getCircleModel(1);
        getPresenter().getCircleNewUser(1, 1, SharedManager.getStringFlag("UID"));
        getPresenter().getCircleDynamic(1, 1, SharedManager.getStringFlag("UID"));
    }


    @Override
    protected void initData() {
        // Ads are requested only here, so showAds runs once per initData, and the banner is not
        // rebuilt on refresh.
        getPresenter().getIndexAds("2");
        getData();
    }

    /**
     * Routes row taps from each adapter to a detail screen, always passing the id under the extra
     * key "m_uid". The company, photographer and model rows use item.uid and have fixed targets.
     * The user and post rows pick their target from item.grade.
     */
    private void initListener() {
        photographerAdapter.setOnViewClickListener((viewId, item) -> {
            switch (viewId) {
                case R.id.viewPhotographer:
                    startActivity(new Intent(getActivity(), PhotographerDetailAct.class).putExtra("m_uid", item.uid));
                    break;
            }
        });
        companyAdapter.setOnViewClickListener((viewId, item) -> {
            switch (viewId) {
                case R.id.viewCompany:
                    startActivity(new Intent(getActivity(), CompanyDetailAct.class).putExtra("m_uid", item.uid));
                    break;
            }
        });
        modelAdapter.setOnViewClickListener((viewId, item) -> {
            switch (viewId) {
                case R.id.viewModle:
                    startActivity(new Intent(getActivity(), ModelDetailAct.class).putExtra("m_uid", item.uid));
                    break;
            }
        });
        yanYouAdapter.setOnViewClickListener((viewId, item) -> {
            switch (viewId) {
                case R.id.viewYanYou:
                    // Grade picks the screen: 2 plain user, 3 model, 4 photographer, 5 company.
                    // For example, a grade-4 row opens PhotographerDetailAct with item.id. Any
                    // other grade matches no case, so the tap does nothing.
                    switch (item.grade) {
                        case 2:
                            // This list passes item.id as the user id, while the post list below
                            // passes item.uid.
                            startActivity(new Intent(getActivity(), CommUserDetailAct.class).putExtra("m_uid", item.id));
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), ModelDetailAct.class).putExtra("m_uid", item.id));
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(), PhotographerDetailAct.class).putExtra("m_uid", item.id));
                            break;
                        case 5:
                            startActivity(new Intent(getActivity(), CompanyDetailAct.class).putExtra("m_uid", item.id));
                            break;
                    }
                    break;
            }
        });
        yanYouDynamicAdapter.setOnViewClickListener((viewId, item) -> {
            switch (viewId) {
                case R.id.viewListDynamic:
                    // Same grade-to-screen mapping as the user list, keyed by the post author's
                    // uid.
                    switch (item.grade) {
                        case 2:
                            startActivity(new Intent(getActivity(), CommUserDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), ModelDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(), PhotographerDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                        case 5:
                            startActivity(new Intent(getActivity(), CompanyDetailAct.class).putExtra("m_uid", item.uid));
                            break;
                    }
                    break;
            }
        });
    }

    /**
     * The five "more" links open the full paged lists, and the search field opens the search
     * screen; other view ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMorePhotographer:
                startActivity(new Intent(getActivity(), PhotographerListAct.class));
                break;
            case R.id.tvMoreCompany:
                startActivity(new Intent(getActivity(), CompanyListAct.class));
                break;
            case R.id.tvMoreModel:
                startActivity(new Intent(getActivity(), ModelListAct.class));
                break;
            case R.id.tvMoreYanYou:
                startActivity(new Intent(getActivity(), YanYouListAct.class));
                break;
            case R.id.tvMoreDynamic:
                startActivity(new Intent(getActivity(), YanYouDynamicListAct.class));
                break;
            case R.id.etSearch:
                startActivity(new Intent(getActivity(), SearchHomeAct.class));
                break;
        }
    }

    @Override
    protected CirclePresenter initPresenter() {
        return new CirclePresenter();
    }

    @Override
    public void showAds(IndexAds indexAds) {
        // Only appends, so calling it a second time would add its photos after the ones already
        // held.
        for (IndexAds.Item item : indexAds.items) {
            imagePath.add(item.photo);
        }
        // The banner is built only after the paths are known, since it reads imagePath when
        // started.
        initBanner();
    }

    /**
     * A null reply leaves the old rows in place, but the refresh header is still closed so it
     * doesn't hang.
     */
    @Override
    public void showCompany(Company data) {
        if (data != null)
            companyAdapter.setData(data.items);
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void showPhotographer(Photographer data) {
        if (data != null) {
            photographerAdapter.setData(data.items);
        }
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void showModel(Model data) {
        if (data != null) {
            modelAdapter.setData(data.items);
        }
        refreshLayout.finishRefresh(0);
    }

    /**
     * User rows come back in the Model response type, sharing its item shape with the model list.
     */
    @Override
    public void showYanYou(Model data) {
        if (data != null) {
            yanYouAdapter.setData(data.items);
        }
        refreshLayout.finishRefresh(0);
    }

    /**
     * Only data.items is null-checked here. Shows at most five posts: with 8 items, subList(0, 5)
     * passes a view of the first five to the adapter. With 5 or fewer, the list goes in as is.
     */
    @Override
    public void showDynamic(Dynamic data) {
        if (data.items != null) {
            if (data.items.size() > 5) {
                yanYouDynamicAdapter.setData(data.items.subList(0, 5));
            } else {
                yanYouDynamicAdapter.setData(data.items);
            }
        }
        refreshLayout.finishRefresh(0);
    }


    /**
     * Glide is bound to the application context, so image loads follow the app's lifecycle rather
     * than the banner's host screen.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .into(imageView);
        }
    }

    /**
     * Switches the search field between a light look over the expanded header and a dark look once
     * it collapses. The threshold is half the total scroll range: with a range of 400, an offset
     * of -150 (abs 150 < 200) gives white, and -250 gives dark. At exactly 200, neither branch
     * runs and the current look stays. Both branches need the host activity to be MainPagerAct for
     * the status bar call.
     */
    private void setToolBar() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The change is posted so it runs after the current offset dispatch, when the
                // fragment may already be detached; hence the isAdded checks before getResources.
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        int offset = Math.abs(verticalOffset);
                        if (offset < appBarLayout.getTotalScrollRange() / 2) {
                            //搜索框白色
                            if (!isAdded()) return;
                            etSearch.setHintTextColor(getResources().getColor(R.color.colorHintWhite));
                            etSearch.setTextColor(getResources().getColor(R.color.white));
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_circles_search);
                            // SRC_IN keeps the icon's shape but paints it in the filter colour,
                            // white here and dark grey below.
                            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            etSearch.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            etSearch.setBackground(getResources().getDrawable(R.drawable.bg_edit_text_circles_search));
                            ((MainPagerAct) getActivity()).setStatusBar();
                        } else if (offset > appBarLayout.getTotalScrollRange() / 2) {
                            // Same guard as the white branch: getResources on a detached fragment
                            // would throw.
                            if (!isAdded()) return;
                            //搜索框变深色
                            etSearch.setHintTextColor(getResources().getColor(R.color.color_text_normal));
                            etSearch.setTextColor(getResources().getColor(R.color.black));
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_circles_search);
                            drawable.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                            etSearch.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            etSearch.setBackground(getResources().getDrawable(R.drawable.bg_edit_text_circles_search_2));
                            ((MainPagerAct) getActivity()).setStatusBar();
                        }
                    }
                });
            }
        });
    }

    /**
     * Configures then starts the banner with the collected paths, auto-playing and loading each
     * image through MyImageLoader.
     */
    private void initBanner() {
        banner.setBannerStyle(1);
        banner.setImageLoader(new MyImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        // Pages advance every 4000 ms.
        banner.setDelayTime(4000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);
        banner.setImages(imagePath)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {

                    }
                })
                .start();
    }

}
