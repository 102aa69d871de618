/*
 * Shares the setup and row readers used by the circle screen tests. Each test runs in touch mode,
 * opens the main screen and switches to its circle tab. It then waits until all five section lists
 * hold at least one item. Row texts are read one position at a time through row(), and the list is
 * scrolled back to the top afterwards. Profile tabs are tapped like a user, and the page's view is
 * taken from the pager's adapter once the pager has settled.
 */
package com.alvanix.xiuyanzhi.view.circle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.circle.fragment.CircleFrag;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** What the circle screen tests share: the circle tab, rows of a list as the user scrolls to them, pulls. */
public abstract class CircleScreenTest extends ScreenTestBase {

    /**
     * Set by openCircleTab, so subclasses can use it only after calling that method.
     */
    protected MainPagerAct main;

    /** The user touches the screen: no view takes the focus (and scrolls its parent to itself) as with a keypad. */
    @Before
    public void touchMode() {
        // Because this runs before each test opens a screen, focus never moves when a view is
        // created.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The main screen switched to its circle tab, once its five sections have arrived. Returns the tab's view. */
    protected View openCircleTab() {
        main = open(MainPagerAct.class);
        click(main, R.id.radioCircle);
        View view = tabView(main, CircleFrag.class);
        int[] sections = {R.id.recPhotographer, R.id.recCompany, R.id.recModle, R.id.recYanYou, R.id.recYanYouDynamic};
        waitUntil("the circle sections", () -> {
            for (int id : sections) {
                RecyclerView.Adapter<?> a = ((RecyclerView) view.findViewById(id)).getAdapter();
                // A section that is still empty means its response has not yet arrived.
                if (a.getItemCount() == 0) return false;
            }
            return true;
        });
        return view;
    }

    /** The texts of every row, as the user sees them scrolling down the list. */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Rows are read in adapter order from 0 to count − 1.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(shown(row(list, i)));
        // The list is reset to its top so later steps see it as it first appeared.
        list.scrollToPosition(0);
        idle();
        return out;
    }

    protected static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** The page of a profile's tab, which the user taps. */
    protected static View tabPage(FragmentActivity profile, int index) {
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        waitUntil("the tabs", () -> tabs.getTabCount() > index);
        tap(tabs.getTabAt(index).view);
        ViewPager pager = profile.findViewById(R.id.vp);
        // This confirms the tap on the tab view moved the pager, not just the tab strip.
        assertEquals(index, pager.getCurrentItem());
        // settle lets the page scroll finish before the page's fragment is read.
        settle(pager);
        // The adapter is asked for the fragment at index; after settling, that is the page now
        // shown, and its view is returned.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** The list on the page of a profile's tab. */
    protected static RecyclerView tabList(FragmentActivity profile, int index) {
        return tabPage(profile, index).findViewById(R.id.recyclerView);
    }
}
