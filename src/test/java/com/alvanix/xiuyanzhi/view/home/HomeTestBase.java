package com.alvanix.xiuyanzhi.view.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/**
 * What the home tests share: posts published through the server's publish calls (hidden again after the
 * test, so other tests' lists stay as they were), the home tab of the main screen and its lists. Native
 * graphics: text is measured as on a phone (measured the legacy way, the rows' small texts report that they
 * scroll, and the refresh layout then takes no pull).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HomeTestBase extends ScreenTestBase {
    private final List<String> published = new ArrayList<>();

    @After
    public void hidePublished() {
        for (String id : published) {
            store.post(id).status = 0;
        }
    }

    /**
     * A post published as PublishAct does (dynamic_create, then one dynamic_upload per picture), with a
     * picture of each colour given (one grey picture when none). show: 1 everyone, 2 the author's followers.
     */
    protected String publish(String uid, String title, String tags, int show, String city, int... colours) {
        List<byte[]> pictures = new ArrayList<>();
        for (int colour : colours.length == 0 ? new int[]{Color.GRAY} : colours) {
            pictures.add(png(colour));
        }
        String id = createPost(uid, "&title=" + title + "&content=内容" + title + "&photo=1&tags=" + tags
                + "&is_nearby=2&is_original=1&isfree=1&show=" + show + "&addressStr=" + city, pictures.toArray(new byte[0][]));
        published.add(id);
        return id;
    }

    /** The main screen on its home tab, once the tabs arrived. */
    protected MainPagerAct openHome() {
        MainPagerAct main = open(MainPagerAct.class);
        waitUntil("the home tabs", () -> tabTitles(main).size() > 3);
        return main;
    }

    protected static ViewPager homePager(MainPagerAct main) {
        ViewPager outer = main.findViewById(R.id.viewPager);
        return outer.getChildAt(0).findViewById(R.id.viewPager);
    }

    protected static List<String> tabTitles(MainPagerAct main) {
        List<String> titles = new ArrayList<>();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Taps the home tab with this title; returns the list of its page once its first page arrived. */
    protected static RecyclerView showTab(MainPagerAct main, String title) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        int i = tabTitles(main).indexOf(title);
        tabs.getTabAt(i).view.performClick();
        ViewPager pager = homePager(main);
        settle(pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil("the rows of " + title, () -> list.getAdapter().getItemCount() > 0
                || page.findViewById(R.id.emptyView).isShown());
        return list;
    }

    /** Lets a pager's page-change animation run to its end (the frames a screen would draw). */
    protected static void settle(ViewPager pager) {
        for (int k = 0; k < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        idle();
    }

    /** The titles ("#title") of every row of a home list, as each row shows it. */
    protected static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    /** The texts of every row of a list, as each row shows them. */
    protected static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(texts(row(list, i), ' ').trim());
        }
        return out;
    }

    /** The row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its end and pulls up (load more). */
    protected static void pullUp(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        drag((View) list.getParent(), -400);
    }

    /** Scrolls a comment list to its end and pulls up (load more). */
    protected static void pullUp(ListView list) {
        View scroll = (View) list.getParent();
        if (scroll instanceof NestedScrollView) { // a list shown whole, in a scroll view
            scroll.scrollTo(0, list.getHeight());
            drag((View) scroll.getParent(), -400);
        } else {
            listRow(list, list.getAdapter().getCount() - 1);
            drag(scroll, -400);
        }
    }

    /** Scrolls the list to its top and pulls down (refresh). */
    protected static void pullDown(RecyclerView list) {
        row(list, 0);
        drag((View) list.getParent(), 400);
    }

    /** A finger drag on the view, from its middle, by dy pixels (positive: down). */
    protected static void drag(View view, int dy) {
        drag(view, 0, dy);
    }

    /** A finger drag on the view, from its middle, by dx and dy pixels. */
    protected static void drag(View view, int dx, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Taps the view with this id in the row at this position of a list. */
    protected static void tap(RecyclerView list, int position, int id) {
        tap(row(list, position).findViewById(id));
    }

    /** The text of the view with this id in the row at this position of a list. */
    protected static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The texts of each row of a comment list (its header first), as the rows show them. */
    protected static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list), ' ').trim());
        }
        return out;
    }

    /** The row of a list at this flat position, scrolled into view. */
    protected static View listRow(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a comment (child -1) or one of its replies in a comment list; returns the reply sheet it opens. */
    protected static Dialog tapComment(ExpandableListView list, int group, int child) {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        int position = list.getFlatListPosition(packed);
        list.performItemClick(listRow(list, position), position, list.getAdapter().getItemId(position));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Types into a reply sheet and sends. */
    protected static void send(Dialog sheet, String text) {
        ((TextView) sheet.findViewById(R.id.etComment)).setText(text);
        tap(sheet.findViewById(R.id.btnSend));
    }

    /** The hint of a reply sheet's field. */
    protected static String hint(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.etComment)).getHint().toString();
    }

    /** A post's record on the server. */
    protected Store.Post post(String id) {
        return store.post(id);
    }
}
