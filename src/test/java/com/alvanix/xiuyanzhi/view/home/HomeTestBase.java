/*
 * Provides the steps the home tests share. publish records every post id it creates, and after the
 * test hidePublished sets each one's status to 0 so it drops out of later lists. showTab turns a
 * tab title into its index in the tab strip, taps it, lets the inner pager settle and waits for
 * rows or the empty view; the row helpers then read texts or tap ids inside rows. The ListView and
 * ExpandableListView helpers lay the list out on the spot, so a wanted row exists as a child view
 * before it is read or tapped.
 */
package com.alvanix.xiuyanzhi.view.home;

import android.app.Dialog;
import android.graphics.Color;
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
    /**
     * Holds the ids of posts this test published. JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    private final List<String> published = new ArrayList<>();

    @After
    public void hidePublished() {
        for (String id : published) {
            // Status 0 is what makes a post count as gone, as the preview test's deleted-post case
            // relies on.
            store.post(id).status = 0;
        }
    }

    /**
     * A post published as PublishAct does (dynamic_create, then one dynamic_upload per picture), with a
     * picture of each colour given (one grey picture when none). show: 1 everyone, 2 the author's followers.
     */
    protected String publish(String uid, String title, String tags, int show, String city, int... colours) {
        List<byte[]> pictures = new ArrayList<>();
        // With no colours given, one grey picture is made, so every post has at least one image.
        for (int colour : colours.length == 0 ? new int[]{Color.GRAY} : colours) {
            pictures.add(png(colour));
        }
        // Only title, tags, show and city vary between posts; the other fields are the same for
        // all.
        String id = createPost(uid, "&title=" + title + "&content=内容" + title + "&photo=1&tags=" + tags
                + "&is_nearby=2&is_original=1&isfree=1&show=" + show + "&addressStr=" + city, pictures.toArray(new byte[0][]));
        // The id is recorded before returning, so hidePublished hides the post even if the test
        // fails later.
        published.add(id);
        return id;
    }

    /** The main screen on its home tab, once the tabs arrived. */
    protected MainPagerAct openHome() {
        MainPagerAct main = open(MainPagerAct.class);
        // More than three titles means the tag tabs have arrived after the three fixed ones.
        waitUntil("the home tabs", () -> tabTitles(main).size() > 3);
        return main;
    }

    protected static ViewPager homePager(MainPagerAct main) {
        ViewPager outer = main.findViewById(R.id.viewPager);
        // The home page is child 0 of the main screen's outer pager and holds its own pager under
        // the same id, so the lookup must start from that child.
        return outer.getChildAt(0).findViewById(R.id.viewPager);
    }

    /** Taps the home tab with this title; returns the list of its page once its first page arrived. */
    protected static RecyclerView showTab(MainPagerAct main, String title) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // A title not among the tabs gives -1, and getTabAt then returns null.
        int i = tabTitles(main).indexOf(title);
        tabs.getTabAt(i).view.performClick();
        ViewPager pager = homePager(main);
        // Settling first lets the tapped page finish its move before its view is read.
        settle(pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Either some rows or the empty view counts as loaded, so an empty tab does not time out.
        waitUntil("the rows of " + title, () -> list.getAdapter().getItemCount() > 0
                || page.findViewById(R.id.emptyView).isShown());
        return list;
    }

    /** The titles ("#title") of every row of a home list, as each row shows it. */
    protected static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(text(row(list, i), R.id.tvTitle));
        }
        return out;
    }

    /** The texts of every row of a list, as each row shows them. */
    protected static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's texts are joined with spaces and trimmed, so a row compares as one line.
            out.add(texts(row(list, i), ' ').trim());
        }
        return out;
    }

    /** Scrolls a comment list to its end and pulls up (load more). */
    protected static void pullUp(ListView list) {
        View scroll = (View) list.getParent();
        if (scroll instanceof NestedScrollView) { // a list shown whole, in a scroll view
            // Scrolling by the list's full height reaches the bottom of the scroll view, where the
            // pull up is taken by the refresh layout around it.
            scroll.scrollTo(0, list.getHeight());
            pull((View) scroll.getParent(), false);
        } else {
            // Otherwise the last row is brought into view first, and then the list's parent is
            // pulled up (false).
            listRow(list, list.getAdapter().getCount() - 1);
            pull(scroll, false);
        }
    }

    /** Taps the view with this id in the row at this position of a list. */
    protected static void tap(RecyclerView list, int position, int id) {
        click(row(list, position), id);
    }

    /** The text of the view with this id in the row at this position of a list. */
    protected static String text(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** The texts of each row of a comment list (its header first), as the rows show them. */
    protected static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds every row afresh, so rows off screen are read
            // too, whatever the scroll.
            out.add(texts(list.getAdapter().getView(i, null, list), ' ').trim());
        }
        return out;
    }

    /** The row of a list at this flat position, scrolled into view. */
    protected static View listRow(ListView list, int position) {
        list.setSelection(position);
        // setSelection alone waits for the next layout; measuring and laying out at the current
        // size right away makes the selected row a child now.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Children are numbered from the first visible position, so the flat position is shifted
        // by it; a row that is still not attached gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a comment (child -1) or one of its replies in a comment list; returns the reply sheet it opens. */
    protected static Dialog tapComment(ExpandableListView list, int group, int child) {
        // A negative child selects the group row itself.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // The flat position counts headers and the expanded children before the row.
        int position = list.getFlatListPosition(packed);
        list.performItemClick(listRow(list, position), position, list.getAdapter().getItemId(position));
        // idle lets the dialog show before it is fetched.
        idle();
        // Returns the most recent dialog, so if the tap opened none, an older dialog or null comes
        // back.
        return ShadowDialog.getLatestDialog();
    }

    /** Types into a reply sheet and sends. */
    protected static void send(Dialog sheet, String text) {
        ((TextView) sheet.findViewById(R.id.etComment)).setText(text);
        // The field is set directly, and then the send button is tapped.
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
