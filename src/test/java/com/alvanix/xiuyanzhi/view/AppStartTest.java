/*
 * Tests the launcher screen and the main pager as a user meets them, each test starting from a
 * fresh base state. Tests that need a user call loginNewUser before opening a screen. The launcher
 * then either shows its buttons and banner or, with a stored token, finishes and hands over to
 * MainPagerAct. next() checks which Activity was started after a click or launch. The store's
 * visit records show what the start request sent.
 */
package com.alvanix.xiuyanzhi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.comm.StartAct;
import com.alvanix.xiuyanzhi.view.xiu.PublishAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.Map;

/** The app's start: the launcher screen (banner, guest entry, visit log), and the main screen (tabs, publish, back). */
public class AppStartTest extends ScreenTestBase {

    @Test
    public void startScreenShowsItsButtonsAndBanner() {
        StartAct start = open(StartAct.class);
        String shown = screenText(start);
        // The shown text is the assertion message, so a failure prints the whole screen.
        assertTrue(shown, shown.contains("登录") && shown.contains("注册") && shown.contains("《用户注册协议》"));
        Banner banner = start.findViewById(R.id.banner);
        // Banner pictures load asynchronously, so this waits until some ImageView inside the
        // banner holds a drawable.
        waitUntil("a banner picture", () -> find(banner, v -> v instanceof ImageView
                && ((ImageView) v).getDrawable() != null) != null);
    }

    @Test
    public void storedTokenGoesToTheMainScreenWhoseTabsSwitchPages() {
        // The token stored here makes StartAct finish at once and start MainPagerAct.
        loginNewUser("13911110002", "secret12");
        StartAct start = open(StartAct.class);
        assertTrue(start.isFinishing());
        MainPagerAct main = next(MainPagerAct.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertNotNull(pager.getAdapter());
        int[] tabs = {R.id.radioPicture, R.id.radioCircle, R.id.radioMine, R.id.radioHome};
        // pages[i] is the index tabs[i] must select. radioHome comes last because the pager starts
        // at 0, and clicking it first would prove nothing.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }

    @Test
    public void guestEntryAndTheVisitLog() {
        // The count is taken before opening so that records left by earlier starts cannot satisfy
        // the wait.
        int visits = store.visits().size();
        StartAct start = open(StartAct.class);
        waitUntil("the visit log", () -> store.visits().size() > visits);
        // The newest record is the one this start sent.
        Map<String, String> log = store.visits().get(store.visits().size() - 1).fields;
        assertEquals("Android", log.get("clientType"));
        assertEquals(Build.MODEL, log.get("deviceType"));
        assertEquals(Build.BRAND, log.get("deviceName"));
        assertEquals("1.0", log.get("version"));

        assertTrue(screenText(start).contains("随便逛逛"));
        // imgClose is the guest entry; it opens the main screen without a login.
        click(start, R.id.imgClose);
        next(MainPagerAct.class);
        assertFalse(start.isFinishing()); // the guest can go back to log in
    }

    @Test
    public void publishAsksAGuestToLogIn() {
        // No user is logged in here, so the publish button meets a guest.
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.llXiu);
        // For a guest, publishing finishes the main screen and returns to StartAct.
        assertTrue(main.isFinishing());
        next(StartAct.class);
    }

    @Test
    public void publishOpensForAUserAndBackTwiceExits() {
        loginNewUser("13900040901", "pass1234");
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.llXiu);
        next(PublishAct.class);
        assertTrue(SharedManager.getBooleanFlag("ISBINDPHONE")); // still logged in

        main.onBackPressed();
        // Idling lets the hint from the first back press reach the screen before its text is read.
        idle();
        assertTrue(screenText(main).contains("双击退出"));
        // The first back press only shows the hint; the second, right after it, finishes the
        // screen.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
