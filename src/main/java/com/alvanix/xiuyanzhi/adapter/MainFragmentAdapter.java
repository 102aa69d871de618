/*
 * Supplies the main screen's ViewPager from a caller-built list: getCount is the list size and
 * getItem is its entry. getItemId is not overridden, so each page's id is its position.
 */
package com.alvanix.xiuyanzhi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the main screen, one fragment per tab.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
