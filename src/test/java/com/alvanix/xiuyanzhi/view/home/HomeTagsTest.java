/*
 * Edits the home tabs through the tag screen opened by the home's edit button. The test clears
 * every tag, picks two by name in the grid and commits. It then checks both the user record in the
 * store and the tabs the main screen rebuilds on return.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.activity.ModifyTagAct;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Job 3: the user chooses which tags appear as home tabs. */
public class HomeTagsTest extends HomeTestBase {

    @Test
    public void chosenTagsBecomeTheHomeTabs() {
        String uid = loginNewUser("13900050301", "secret12");
        MainPagerAct main = openHome();
        // 11 tabs are the three fixed ones plus the eight tags the grid offers.
        assertEquals(11, tabTitles(main).size());

        main.findViewById(R.id.tvEdit).performClick();
        ModifyTagAct edit = next(ModifyTagAct.class);
        GridView grid = edit.findViewById(R.id.gvTag);
        waitUntil("the tags", () -> grid.getChildCount() == 8);
        click(edit, R.id.rbtnAll); // all
        click(edit, R.id.rbtnAll); // none
        tap(grid, "婚纱");
        tap(grid, "人像");
        grid.requestLayout(); // the grid binds its rows again: the taps stay chosen
        idle();
        click(edit, R.id.btnCommit);
        waitUntil("the tags saved", edit::isFinishing);
        // The two picks are stored as the ids "7" and "1"; 婚纱 is "7", the tag the feed test's 婚纱
        // posts carry.
        assertEquals(Arrays.asList("7", "1"), store.user(uid).tags);

        returnTo(main, edit);
        waitUntil("the new tabs", () -> tabTitles(main).size() == 5);
        // The three fixed tabs stay first. The tag tabs come in an order other than the stored
        // list's, so the test pins the screen's own order.
        assertEquals(Arrays.asList("推荐", "关注", "同城", "人像", "婚纱"), tabTitles(main));
        List<String> wedding = titles(showTab(main, "婚纱"));
        assertTrue(wedding.toString(), wedding.contains("#海边婚纱旅拍作品分享"));
        // A post of another tag is left out of 婚纱.
        assertTrue(wedding.toString(), !wedding.contains("#北京胡同里的黑白光影"));
    }
}
