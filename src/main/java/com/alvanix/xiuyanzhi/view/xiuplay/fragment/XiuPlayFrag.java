/*
 * Builds the main picture feed: a paged strip of tag grids on top and a picture list below, both
 * fed by XiuPlayPresenter. initView wires the views and calls initData. initData fetches the tags
 * and page 1 of pictures, then hands paging to the SmartRefreshLayout from BaseFragment. The
 * presenter answers through showTag, which splits tags into TagFrag pages with a dot indicator,
 * and through showPicture, which replaces or appends pictures. pageIndex and isRefresh are shared
 * between the refresh callbacks and showPicture.
 */
package com.alvanix.xiuyanzhi.view.xiuplay.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.xiuplay.XiuPlayPictureAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.xiuplay.IXiuPlayPresenter;
import com.alvanix.xiuyanzhi.presenter.xiuplay.XiuPlayPresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.alvanix.xiuyanzhi.view.home.activity.RewardAct;
import com.alvanix.xiuyanzhi.view.home.activity.SearchHomeAct;
import com.alvanix.xiuyanzhi.view.mine.activity.MessageAct;
import com.alvanix.xiuyanzhi.view.xiuplay.activity.TagListAct;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.XiuPlayPicture;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class XiuPlayFrag extends BaseFragment<XiuPlayPresenter> implements View.OnClickListener, IXiuPlayPresenter.IXiuPlayView {
    private RecyclerRefreshViewWrapper recyclerRefreshWrapper;
    private TextView tvMore;
    private MagicIndicator magicIndicator;
    private ViewPager vp;
    private XiuPlayPictureAdapter xiuPlayPictureAdapter;
    /**
     * Number of tag pages, from 1 to 3. showTag sets it, and the pager adapter's getCount and the
     * indicator read it.
     */
    private int mSize = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page asked for. Load-more bumps it before the request, and a refresh answer resets it
     * to 1.
     */
    private int pageIndex = 1;
    private boolean isRefresh = true;
    private TextView etSearch;
    private TextView tvMesNum;
    private RelativeLayout rlMessage;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View mView) {
        tvMesNum = mView.findViewById(R.id.tvMesNum);
        recyclerRefreshWrapper = mView.findViewById(R.id.recyclerRefreshWrapper);
        magicIndicator = mView.findViewById(R.id.magic_indicator1);
        vp = mView.findViewById(R.id.vp);
        mView.findViewById(R.id.tvMore).setOnClickListener(this);
        mView.findViewById(R.id.rlMessage).setOnClickListener(this);
        mView.findViewById(R.id.etSearch).setOnClickListener(this);
        xiuPlayPictureAdapter = new XiuPlayPictureAdapter(getContext());
        recyclerRefreshWrapper.setEmptyTip("暂无数据");
        recyclerRefreshWrapper.setAdapter(xiuPlayPictureAdapter);
        // The inner list's own refresh and load-more are off, because the outer refresh layout set
        // up in initData does the paging.
        recyclerRefreshWrapper.setEnableLoadMore(false);
        recyclerRefreshWrapper.setEnableRefresh(false);
        recyclerRefreshWrapper.setNestedScrollingEnabled(false);
        initData();
        initItemListener();
    }

    @Override
    protected void initData() {
        getPresenter().getTag();
        // Page 1 is requested while isRefresh is still true, so its answer replaces the list and
        // resets pageIndex.
        getPresenter().photoDataList(1);
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            getListData(1);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            // Prefix increment: with pageIndex at 1 the request is for page 2, and pageIndex stays
            // 2 afterwards.
            getListData(++pageIndex);
        });
    }

    private void getListData(int pageIndex) {
        getPresenter().photoDataList(pageIndex);
    }
    private void initItemListener() {
        // The photo and the comment count both open the image preview with the item's id and uid.
        // Reward opens the reward screen.
        xiuPlayPictureAdapter.setOnViewClickListener((id, item) -> {
            switch (id) {
                case R.id.ivPhoto:
                    startActivity(new Intent(getContext(), ImagePreviewAct2.class)
                            .putExtra("id", item.id)
                            .putExtra("uid", item.uid));
                    break;
                case R.id.llCommentNum:
                    startActivity(new Intent(getContext(), ImagePreviewAct2.class)
                            .putExtra("id", item.id)
                            .putExtra("uid", item.uid));
                    break;
                case R.id.llReward:
                    startActivity(new Intent(getActivity(), RewardAct.class)
                            .putExtra("photo", item.photo)
                            .putExtra("nickname", item.nickname)
                            .putExtra("id", item.id));
                    break;
            }
        });
    }
    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_xiuplay;
    }

    @Override
    protected XiuPlayPresenter initPresenter() {
        return new XiuPlayPresenter();
    }

    public XiuPlayFrag() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMore:
                startActivity(new Intent(getContext(), TagListAct.class));
                break;
            case R.id.rlMessage:
                startActivity(new Intent(getContext(), MessageAct.class));
                break;
            case R.id.etSearch:
                startActivity(new Intent(getContext(), SearchHomeAct.class));
                break;
        }
    }

    @Override
    public void showTag(IndexTab tab) {
        if (tab != null) {
            List<IndexTab.Item> items = new ArrayList<>();
            List<IndexTab.Item> items1 = new ArrayList<>();
            List<IndexTab.Item> items2 = new ArrayList<>();
            // Tags are split into pages of six, at most three pages
            if (tab.items.size() > 6 && tab.items.size() <= 12) {
                // For 9 tags the first page gets indices 0–5 and the second gets 6–8 (mSize 2).
                // Exactly 12 tags also land here, giving 0–5 and 6–11.
                items.addAll(tab.items.subList(0, 6));
                items1.addAll(tab.items.subList(6, tab.items.size()));
                mSize = 2;
            } else if (tab.items.size() > 12) {
                // For 14 tags the pages hold 0–5, 6–11 and 12–13 (mSize 3). Every tag past the
                // twelfth goes on the third page, however many there are.
                items.addAll(tab.items.subList(0, 6));
                items1.addAll(tab.items.subList(6, 12));
                items2.addAll(tab.items.subList(12, tab.items.size()));
                mSize = 3;
            } else if (tab.items.size() <= 6) {
                // Six or fewer tags, including none, fit on one page. An empty list still gives
                // one page, shown empty.
                items.addAll(tab.items);
                mSize = 1;
            }
            // The child fragment manager ties the TagFrag pages to this fragment. getItem builds a
            // new TagFrag from the captured list for each position, and any position past 2 falls
            // back to the first list.
            vp.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    switch (position) {
                        case 0:
                            return new TagFrag(items);
                        case 1:
                            return new TagFrag(items1);
                        case 2:
                            return new TagFrag(items2);
                    }
                    return new TagFrag(items);
                }

                @Override
                public int getCount() {
                    // Reads the field at call time, so it reports the value showTag has just set.
                    return mSize;
                }
            });
            initMagicIndicator1();
        }
    }

    @Override
    public void showPicture(XiuPlayPicture picture) {
        if(picture != null){
            if(isRefresh){
                // Only a refresh answer updates the wrapper's empty view; a load-more answer does
                // not.
                recyclerRefreshWrapper.checkShowView(picture.items.size());
                // A refresh restarts paging, so the next load-more asks for page 2.
                pageIndex = 1;
                refreshLayout.finishRefresh();
                xiuPlayPictureAdapter.setData(picture.items);
            } else{
                refreshLayout.finishLoadMore();
                if(picture.items.size() == 0 || picture.items == null){
                    // An empty load-more page shows a toast instead of adding anything.
                    ToastUtils.show("到底了哟~");
                }else{
                    xiuPlayPictureAdapter.addData(picture.items);
                }
            }
            // A page with fewer than ten items is treated as the last one, so load-more stays off
            // until an answer with ten or more turns it back on. For example, 7 items disable it
            // and 10 keep it on.
            if(picture.items.size() < 10){
                refreshLayout.setEnableLoadMore(false);
            }else {
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

    private void initMagicIndicator1() {
        CircleNavigator circleNavigator = new CircleNavigator(getActivity());
        LogUtils.logE("#######$$$$$$$$$$$$$$", String.valueOf(mSize));
        circleNavigator.setCircleCount(mSize);
        circleNavigator.setCircleColor(Color.GRAY);
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
            }
        });
        magicIndicator.setNavigator(circleNavigator);
        // Binding keeps the highlighted dot in step with the pager's current page.
        ViewPagerHelper.bind(magicIndicator, vp);
    }


    @Override
    public void requestFail(String error) {
        // Both animations are ended because the failed request may have come from either a refresh
        // or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

}
