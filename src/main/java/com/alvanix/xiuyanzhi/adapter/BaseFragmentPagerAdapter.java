/*
 * Feeds a ViewPager from two caller-built lists read by index: getItem and getCount use the
 * fragment list, and getPageTitle uses the title list at the same index. Both lists must have the
 * same length, or a title lookup goes out of range.
 */
package com.alvanix.xiuyanzhi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages with titles; TabLayout.setupWithViewPager takes the tab labels from
 * getPageTitle. fragments and titles are parallel lists.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * HomeFrag sets a new adapter with new fragments on the same FragmentManager when the tabs
     * change. Ids tied to the fragment rather than the position keep the pager from showing the
     * old fragment that was stored under the same position.
     */
    @Override
    public long getItemId(int position) {
        // Example: page 0 of the old list and page 0 of the new list are different objects, so
        // they normally get different ids, and the pager creates the new fragment instead of
        // reusing the old one.
        return System.identityHashCode(fragments.get(position));
    }
}
