/*
 * Drives the search flow under Robolectric, from the home screen's search icon to SearchHomeAct,
 * then through SearchResultAct and back. SearchHomeAct fills its hot-word, liked-user and history
 * lists from the server. That screen is held in a kept ActivityController so the test can stop and
 * restart it and then check the history it shows. The other screens come from next and started,
 * which read what the previous screen launched, and the store supplies the uids the detail screens
 * must receive. The steps must run in this order, because history grows with each search and is
 * cleared only at the end.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.alvanix.xiuyanzhi.view.home.activity.SearchHomeAct;
import com.alvanix.xiuyanzhi.view.home.activity.SearchResultAct;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Job 10: search from home: hot words, history, suggested users; results with users and works. */
public class SearchTest extends HomeTestBase {

    /**
     * Presses Enter on the search box with a single ACTION_DOWN event, then drains the main looper
     * through idle. That way the search the screen starts has finished before the caller checks
     * the history or the next activity.
     */
    private static void enter(android.app.Activity screen) {
        screen.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void searchFromHome() {
        loginNewUser("13900051001", "secret12");
        MainPagerAct main = openHome();
        main.findViewById(R.id.imgSearch).performClick();
        // kept by hand: the test takes the search page through a stop and a restart
        ActivityController<SearchHomeAct> home = nextKept(SearchHomeAct.class);
        SearchHomeAct search = home.get();
        RecyclerView hot = search.findViewById(R.id.recHotWord);
        RecyclerView liked = search.findViewById(R.id.recLikeUser);
        RecyclerView history = search.findViewById(R.id.recHistroy);
        // Both lists load asynchronously, so asserting before they have rows would only see empty
        // adapters.
        waitUntil("the hot words and users", () -> hot.getAdapter().getItemCount() > 0 && liked.getAdapter().getItemCount() > 0);
        assertTrue(rowTexts(hot).toString(), rowTexts(hot).containsAll(java.util.Arrays.asList("人像", "古风", "街拍")));
        assertTrue(rowTexts(liked).toString(), rowTexts(liked).contains("阿杰摄影 摄影师"));
        // A new user starts with no history, so every later history entry comes from this test's
        // own searches.
        assertEquals(0, history.getAdapter().getItemCount());

        type(search, R.id.etSearch, "旅");
        enter(search);
        // The history list on the search screen updates right away, before the result screen is
        // even read.
        assertEquals(java.util.Arrays.asList("旅"), rowTexts(history));
        SearchResultAct result = next(SearchResultAct.class);
        RecyclerView users = result.findViewById(R.id.recUsers);
        RecyclerView works = result.findViewById(R.id.recWorks);
        waitUntil("the results", () -> works.getAdapter().getItemCount() > 0);
        assertTrue(rowTexts(users).toString(), rowTexts(users).contains("旅行的猫 普通用户"));
        List<String> found = rowTexts(works);
        assertTrue(found.toString(), found.contains("4 海边婚纱旅拍作品分享") && found.contains("3 旅途中遇见的山与湖泊"));
        // tap works by adapter position, so the row's label is turned into its index first.
        int cat = rowTexts(users).indexOf("旅行的猫 普通用户");
        tap(users, cat, R.id.viewSearchUser);
        // The user row opens CommUserDetailAct with the user's uid in the extra m_uid, and the
        // store gives the expected uid from the seeded phone.
        assertEquals(store.userByPhone("13800000008").uid, started(CommUserDetailAct.class).getStringExtra("m_uid"));
        tap(works, found.indexOf("3 旅途中遇见的山与湖泊"), R.id.ivPhoto);
        ImagePreviewAct2 preview = next(ImagePreviewAct2.class);
        // Waits until the preview has loaded the work and its pager reads 1/3.
        waitUntil("the work", () -> "1/3".equals(text(preview, R.id.tv_pager)));
        assertEquals("旅行的猫", text(preview, R.id.tvNickName));

        // A second search from the result screen reuses the same RecyclerViews, so the works list
        // is polled until the new results replace the old ones.
        type(result, R.id.etSearch, "古风");
        enter(result);
        waitUntil("the new results", () -> rowTexts(works).contains("3 西湖边的古风旧梦一场"));
        // For this keyword the whole users section is hidden (GONE), not merely left empty.
        assertEquals(View.GONE, result.findViewById(R.id.llUsers).getVisibility());

        // Tapping a hot word starts a result screen with the word in the extra key, and it also
        // records the word in history.
        tap(hot, rowTexts(hot).indexOf("街拍"), R.id.viewHotWord);
        assertEquals("街拍", started(SearchResultAct.class).getStringExtra("key"));
        // Sends the kept search page through stop and restart by hand. The history check that
        // follows relies on the page showing its history again on the way back, newest entry
        // first.
        home.pause().stop().restart().start().resume();
        assertEquals(java.util.Arrays.asList("街拍", "旅"), rowTexts(history));
        // Position 1 is the older entry, which is the first search typed.
        tap(history, 1, R.id.viewTag);
        assertEquals("旅", started(SearchResultAct.class).getStringExtra("key"));
        tap(liked, rowTexts(liked).indexOf("阿杰摄影 摄影师"), R.id.viewSearchUser);
        assertEquals(store.userByPhone("13800000003").uid, started(PhotographerDetailAct.class).getStringExtra("m_uid"));

        // Deleting history asks for confirmation first, and only after confirm answers the dialog
        // is the list empty.
        click(search, R.id.ivDelHistory);
        confirm();
        assertEquals(0, history.getAdapter().getItemCount());
        // The test owns this kept controller, so it tears it down itself.
        home.pause().stop().destroy();
    }
}
