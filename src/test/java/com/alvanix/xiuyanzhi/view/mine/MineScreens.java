/*
 * Shared helpers for the mine-tab tests: opening the main screen on the mine tab, reaching the
 * tab's fragment view and the settings screen, and publishing a work straight through the server.
 * showMineTab waits for the nickname to be filled, so callers can read the profile at once.
 */
package com.alvanix.xiuyanzhi.view.mine;

import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.activity.SettingAct;
import com.alvanix.xiuyanzhi.view.mine.fragment.MineFrag;

/** What the tests of the mine tab share: the tab itself and works published through the server. */
public abstract class MineScreens extends ScreenTestBase {

    /** The main screen, opened directly, with the mine tab chosen once it shows the profile from user_info. */
    protected MainPagerAct openMineTab() {
        return showMineTab(open(MainPagerAct.class));
    }

    /** Chooses the mine tab of the main screen and waits until it shows the profile from user_info. */
    protected static MainPagerAct showMineTab(MainPagerAct main) {
        click(main, R.id.radioMine);
        waitUntil("my profile", () -> !text(mine(main), R.id.tvNickName).isEmpty());
        return main;
    }

    /**
     * Returns the MineFrag page's view inside the main screen. The mine tab's fields are read from
     * this view, not from the activity.
     */
    protected static View mine(MainPagerAct main) {
        return tabView(main, MineFrag.class);
    }

    /** The settings screen, opened with the mine tab's settings button. */
    protected SettingAct openSettings(MainPagerAct main) {
        click(mine(main), R.id.btnSetting);
        return next(SettingAct.class);
    }

    /** A work with one picture, published by the user through the server as the publish screen does. Returns its id. */
    protected String publish(String uid, String title) {
        // The title is appended to the query unencoded, so it must not contain & or =. The content
        // is the title plus a fixed suffix, and tags and photo are both 1.
        return createPost(uid, "&title=" + title + "&content=" + title + "的故事&tags=1&photo=1", png(0xFF3366CC));
    }
}
