/*
 * Checks the tag chooser reached from the settings: the eight-tag grid, the 全选 button that toggles
 * every tag on and off, single taps, and the tag ids the server stores. The qualifiers set a
 * screen tall enough for every tag cell to be laid out, so find can reach each cell. chosen reads
 * each cell's selected state in TAGS order.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Job 6: choosing the tags my home page shows, from the settings (on a phone whose screen holds all tags). */
@Config(qualifiers = "w360dp-h760dp")
public class HomeTagsTest extends MineScreens {
    /**
     * Tags listed in their server id order, so a tag's id is its position plus one; for example 街拍
     * is 3 and 旅拍 is 8.
     */
    private static final String[] TAGS = {"人像", "风景", "街拍", "古风", "日系", "校园", "婚纱", "旅拍"};

    @Test
    public void chooseTwoTagsFromSettings() {
        String me = loginNewUser("13900080051", "abc12345");
        MainPagerAct main = openMineTab();
        SettingAct settings = openSettings(main);
        server.setOffline(true); // the tags can't come: 全选 has nothing to choose, a pull once online loads them
        click(settings, R.id.llModifyTag);
        ModifyTagAct tags = next(ModifyTagAct.class);
        click(tags, R.id.rbtnAll);
        // With no tags loaded, the button does not stay checked.
        assertFalse(((RadioButton) tags.findViewById(R.id.rbtnAll)).isChecked());
        waitForToast("网络异常");
        server.setOffline(false);
        pull(tags.findViewById(R.id.baseRefreshLayout), true);
        View grid = tags.findViewById(R.id.gvTag);
        waitUntil("the tags", () -> find(grid, "旅拍") != null);
        // A user with no saved tags sees every tag chosen.
        assertEquals("all chosen until I choose", "人像风景街拍古风日系校园婚纱旅拍", chosen(grid));

        click(tags, R.id.rbtnAll); // all
        click(tags, R.id.rbtnAll); // none
        assertEquals("", chosen(grid));
        tap(grid, "街拍");
        tap(grid, "旅拍");
        grid.requestLayout(); // the grid binds its rows again: the taps stay chosen
        idle();
        click(tags, R.id.btnCommit);
        waitForToast("修改成功，再次打开应用时生效");
        assertTrue(tags.isFinishing());
        // The ids are stored in the order the tags were tapped.
        assertEquals(Arrays.asList("3", "8"), store.user(me).tags);

        click(settings, R.id.llModifyTag);
        ModifyTagAct again = next(ModifyTagAct.class);
        View grid2 = again.findViewById(R.id.gvTag);
        waitUntil("the tags", () -> find(grid2, "旅拍") != null);
        assertEquals("街拍旅拍", chosen(grid2));
        tap(grid2, "人像"); // added to the saved ones
        grid2.requestLayout();
        idle();
        click(again, R.id.btnCommit);
        waitUntil("the tags saved", again::isFinishing);
        // The new tag is appended after the saved ones, not sorted in among them.
        assertEquals(Arrays.asList("3", "8", "1"), store.user(me).tags);

        click(settings, R.id.llModifyTag);
        ModifyTagAct third = next(ModifyTagAct.class);
        View grid3 = third.findViewById(R.id.gvTag);
        waitUntil("the tags", () -> find(grid3, "旅拍") != null);
        click(third, R.id.rbtnAll); // all
        tap(grid3, "人像"); // but this one
        grid3.requestLayout();
        idle();
        assertEquals("风景街拍古风日系校园婚纱旅拍", chosen(grid3));
        click(third, R.id.btnCommit);
        waitUntil("the tags saved", third::isFinishing);
        // Removing 人像, which is id 1, from the full set leaves ids 2 to 8 in order.
        assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "8"), store.user(me).tags);
    }

    /**
     * find returns null for a label that is not in the grid, which would make this throw. That is
     * why every caller first waits for 旅拍, the last tag, to appear.
     */
    private static String chosen(View grid) {
        StringBuilder out = new StringBuilder();
        for (String tag : TAGS) {
            if (find(grid, tag).isSelected()) {
                out.append(tag);
            }
        }
        return out.toString();
    }
}
