/*
 * Checks what each home tab lists against posts created through the server. The tabs are the three
 * fixed ones (推荐, 关注, 同城), followed by one tab per tag in the store. Pages hold 15 rows; a pull up
 * fetches the next page and a pull down goes back to the first. Lists are read through the rows as
 * drawn, by their "#title" text, and they mix posts already in the store with the ones each test
 * publishes.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;

import com.alvanix.xiuyanzhi.view.MainPagerAct;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Job 1: the home feed by tab, with paging and pull to refresh. */
public class HomeFeedTest extends HomeTestBase {

    @Test
    public void tabsListTheServersPostsAndPageOn() {
        String author = loginNewUser("13900050101", "secret12");
        // 16 posts are one more than a page holds. Only the last carries tag "7" (the 婚纱 tab) and
        // a city, and all are shown to followers only, so the viewer follows the author below.
        for (int i = 1; i <= 16; i++) {
            publish(author, String.format("作品%02d", i), i == 16 ? "7" : "3", 2, i == 16 ? "杭州市" : "");
        }
        String viewer = loginNewUser("13900050102", "secret12");
        call("fans_followFans&uid=" + viewer + "&to_id=" + author + "&mid=14");
        // The area set here is the user's own city, which 同城 lists from when there is no location
        // fix.
        call("userInfo_updateArea&uid=" + viewer + "&proId=330000&cityId=330100&areaId=330106");

        MainPagerAct main = openHome();
        List<String> expected = new ArrayList<>(java.util.Arrays.asList("推荐", "关注", "同城"));
        for (Store.Tag t : store.tags()) expected.add(t.name);
        assertEquals(expected, tabTitles(main));

        RecyclerView recommended = showTab(main, "推荐");
        // 15 rows of 16 posts: one page holds 15, newest first.
        assertEquals(15, recommended.getAdapter().getItemCount());
        assertEquals("#作品16", titles(recommended).get(0));

        RecyclerView followed = showTab(main, "关注");
        assertEquals(15, followed.getAdapter().getItemCount());
        pullUp(followed);
        waitUntil("page 2", () -> followed.getAdapter().getItemCount() == 16);
        // Page 2 adds only the oldest post, at the end.
        assertEquals("#作品01", titles(followed).get(15));
        // A pull down reloads page 1 alone, dropping the row from page 2.
        pullDown(followed);
        waitUntil("page 1 again", () -> followed.getAdapter().getItemCount() == 15);

        List<String> wedding = titles(showTab(main, "婚纱"));
        assertEquals("#作品16", wedding.get(0));
        // The tag tab mixes the new post with a stored one of the same tag.
        assertTrue(wedding.toString(), wedding.contains("#海边婚纱旅拍作品分享"));

        // No location fix: 同城 lists the posts of the user's own city.
        List<String> nearby = titles(showTab(main, "同城"));
        assertTrue(nearby.toString(), nearby.containsAll(java.util.Arrays.asList(
                "#作品16", "#西湖边的古风旧梦一场", "#旅途中遇见的山与湖泊")));
        assertFalse(nearby.toString(), nearby.contains("#夏日午后的阳光与微风"));
    }

    /**
     * A rotation makes the main screen anew from its saved state (the home lists and the gallery's tag pages): the
     * home tabs and their lists come again.
     */
    @Test
    public void theHomeTabsComeAgainAfterARotation() {
        String author = loginNewUser("13900050107", "secret12");
        publish(author, "转屏之后", "3", 1, "");
        // Launched through a controller, not openHome, so the same screen can be recreated.
        ActivityController<MainPagerAct> controller = launch(MainPagerAct.class, new Intent(app, MainPagerAct.class));
        waitUntil("the home tabs", () -> tabTitles(controller.get()).size() > 3);
        controller.recreate();
        // recreate replaces the activity, so the new instance must be fetched from the controller
        // again.
        MainPagerAct main = controller.get();
        waitUntil("the home tabs again", () -> tabTitles(main).size() > 3);
        assertEquals("#转屏之后", titles(showTab(main, "推荐")).get(0));
    }

    /** 关注 is empty for a new user; after a follow elsewhere, a pull down over 暂无数据 lists the author's posts. */
    @Test
    public void anEmptyFollowedTabRefreshesOnAPull() {
        String author = loginNewUser("13900050105", "secret12");
        publish(author, "关注后可见", "3", 2, "");
        String viewer = loginNewUser("13900050106", "secret12");
        MainPagerAct main = openHome();
        RecyclerView followed = showTab(main, "关注");
        // The empty view is a sibling of the refresh layout that holds the list, so it is found
        // from the list's grandparent, the page.
        View empty = ((View) followed.getParent().getParent()).findViewById(R.id.emptyView);
        assertTrue(empty.isShown());

        // The follow goes straight to the server, so the tab only learns of it through the pull.
        call("fans_followFans&uid=" + viewer + "&to_id=" + author + "&mid=14");
        // The refresh layout is pulled down (true). The list itself is hidden while empty, hence
        // the isShown check in the wait.
        pull((View) followed.getParent(), true);
        waitUntil("the author's post", () -> followed.isShown() && titles(followed).contains("#关注后可见"));
        assertFalse(empty.isShown());
    }

    /** An empty last page keeps the rows shown; after a pull to refresh, paging starts again at page 2. */
    @Test
    public void pagingAfterTheLastPageAndAfterARefresh() {
        String author = loginNewUser("13900050103", "secret12");
        // Exactly 15 posts fill page 1, so the request for page 2 comes back empty.
        for (int i = 1; i <= 15; i++) {
            publish(author, String.format("篇%02d", i), "3", 2, "");
        }
        String viewer = loginNewUser("13900050104", "secret12");
        call("fans_followFans&uid=" + viewer + "&to_id=" + author + "&mid=14");
        MainPagerAct main = openHome();
        RecyclerView followed = showTab(main, "关注");
        View empty = ((View) followed.getParent().getParent()).findViewById(R.id.emptyView);
        assertEquals(15, followed.getAdapter().getItemCount());

        pullUp(followed);
        pause(1000); // the empty page arrives and changes nothing a user could wait for
        assertTrue(followed.isShown());
        assertFalse(empty.isShown());
        // The empty page neither clears the rows nor shows the empty view.
        assertEquals(15, followed.getAdapter().getItemCount());

        publish(author, "篇16", "3", 2, "");
        pullDown(followed);
        waitUntil("the new first page", () -> "#篇16".equals(titles(followed).get(0)));
        pullUp(followed);
        // If the page counter had kept counting after the empty page, this pull would ask for page
        // 3 and the count would stay 15; reaching 16 shows paging restarted at page 2.
        waitUntil("page 2", () -> followed.getAdapter().getItemCount() == 16);
        assertEquals("#篇01", titles(followed).get(15));
    }
}
