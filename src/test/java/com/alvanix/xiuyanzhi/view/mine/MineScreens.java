package com.alvanix.xiuyanzhi.view.mine;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.fragment.MineFrag;

/** What the tests of the mine tab share: the tab itself and works published through the server. */
public abstract class MineScreens extends ScreenTestBase {

    /** The main screen with the mine tab chosen, once it shows the profile from user_info. */
    protected MainPagerAct openMineTab() {
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioMine);
        waitUntil("my profile", () -> !text(mine(main), R.id.tvNickName).isEmpty());
        return main;
    }

    protected static View mine(MainPagerAct main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFrag) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** A work with one picture, published by the user through the server as the publish screen does. Returns its id. */
    protected String publish(String uid, String title) {
        return createPost(uid, "&title=" + title + "&content=" + title + "的故事&tags=1&photo=1", png(0xFF3366CC));
    }
}
