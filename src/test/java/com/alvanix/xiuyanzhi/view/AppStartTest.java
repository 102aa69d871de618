package com.alvanix.xiuyanzhi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.comm.StartAct;
import com.youth.banner.Banner;

import org.junit.Test;

/** The app's start: the launcher screen, and the main screen with its four tabs. */
public class AppStartTest extends ScreenTestBase {

    @Test
    public void startScreenShowsItsButtonsAndBanner() {
        StartAct start = open(StartAct.class);
        String shown = screenText(start);
        assertTrue(shown, shown.contains("登录") && shown.contains("注册") && shown.contains("《用户注册协议》"));
        Banner banner = start.findViewById(R.id.banner);
        waitUntil("a banner picture", () -> hasPicture(banner));
    }

    private static boolean hasPicture(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView && ((ImageView) group.getChildAt(i)).getDrawable() != null
                    || group.getChildAt(i) instanceof ViewGroup && hasPicture((ViewGroup) group.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storedTokenGoesToTheMainScreenWhoseTabsSwitchPages() {
        loginNewUser("13911110002", "secret12");
        StartAct start = open(StartAct.class);
        assertTrue(start.isFinishing());
        MainPagerAct main = next(MainPagerAct.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertNotNull(pager.getAdapter());
        int[] tabs = {R.id.radioPicture, R.id.radioCircle, R.id.radioMine, R.id.radioHome};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }
}
