/*
 * Shows account records on three tabbed pages, income, spending and withdrawals, in a ViewPager
 * linked to a TabLayout. The fragment list and the title list are handed to one adapter, which
 * pairs them by position, so both lists must keep the same length and order. The screen makes no
 * requests and uses no presenter.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.BaseFragmentPagerAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.mine.fragment.IncomeListFrag;
import com.alvanix.xiuyanzhi.view.mine.fragment.OutcomeListFrag;
import com.alvanix.xiuyanzhi.view.mine.fragment.WithdrawListFrag;

import java.util.ArrayList;
import java.util.List;

public class MyWalletDetailAct extends BaseActivity {

    private ViewPager vp;
    private TabLayout tabLayout;
    private List<Fragment> mFragments;
    private List<String> titlePager;

    @Override
    protected IBasePresenter initPresenter() {
        // No presenter is needed; nothing in this class calls getPresenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_my_wallet_detail);
        setTitle("账户明细");
        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLayout);
        mFragments = pagerFragment();
        titlePager = pagerTitleString();
        // 添加viewpager的适配器
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragments, titlePager);
        vp.setAdapter(adapter);
        // 将tabLayout和viewpager关联起来
        tabLayout.setupWithViewPager(vp);
        // 添加tablayout选项卡切换监听
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Entry i here appears under title i from pagerTitleString, so adding, removing or reordering
     * a page needs the same change in both methods.
     */
    protected List<Fragment> pagerFragment() {
        List<Fragment> lists = new ArrayList<>();
        lists.add(new IncomeListFrag());
        lists.add(new OutcomeListFrag());
        lists.add(new WithdrawListFrag());
        return lists;
    }

    protected List<String> pagerTitleString() {
        List<String> lists = new ArrayList<>();
        lists.add("收入记录");
        lists.add("支出记录");
        lists.add("提现记录");
        return lists;
    }

}
