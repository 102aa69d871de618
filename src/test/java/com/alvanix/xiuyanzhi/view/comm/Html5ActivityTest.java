/*
 * Checks that three links open Html5Activity with the expected title and with the server's text in
 * its web view. The links are the user agreement and privacy policy on StartAct, and About Us in
 * SettingAct.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.app.Activity;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.mine.activity.SettingAct;

import org.junit.Test;

/** The user agreement, the privacy policy and the about page (index_about) in Html5Activity. */
public class Html5ActivityTest extends ScreenTestBase {

    /** Taps the link, opens the page and checks its title and the server's text in the web view. */
    private void openPage(Activity from, int link, String title, String content) {
        click(from, link);
        // `next` picks up the Html5Activity that the click started, so each link must start
        // exactly that screen.
        assertPage(next(Html5Activity.class), title, content);
    }

    @Test
    public void agreementPrivacyAndAboutPagesShowTheServersText() {
        StartAct start = open(StartAct.class);
        // Both links sit on the same StartAct, so `start` is reused without reopening it.
        openPage(start, R.id.tvLisence, "用户注册协议", "<h3>秀颜值用户注册协议</h3>");
        openPage(start, R.id.tvPrivacyLisence, "用户隐私协议", "<h3>秀颜值用户隐私协议</h3>");
        openPage(open(SettingAct.class), R.id.llAboutUs, "关于秀颜值", "摄影社区");
    }
}
