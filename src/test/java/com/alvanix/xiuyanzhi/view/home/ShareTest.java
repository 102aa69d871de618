/*
 * Checks that sharing a post from the detail screen or from the image preview makes the server
 * count exactly one share per completed share. One user publishes two posts and a second user
 * views them. The feed lists the newer post first, so row 1 is the first post and row 0 is the
 * second. shareItem taps a choice in the ShareDialog and returns the dialog, so the test can see
 * whether it stayed open.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.home.activity.DynamicDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.alvanix.xiuyanzhi.widget.ShareDialog;

import org.junit.Test;

/** Job 8: share a post (the UMeng share stand-in answers with an error) and count the share. */
public class ShareTest extends HomeTestBase {

    /**
     * Takes the dialog showing now, checks that it is a ShareDialog, and taps the item with the
     * given id inside it.
     */
    private static Dialog shareItem(int id) {
        Dialog menu = dialog();
        assertEquals(ShareDialog.class, menu.getClass());
        tap(menu.findViewById(id));
        return menu;
    }

    @Test
    public void sharesAreCountedOnTheServer() {
        String author = loginNewUser("13900050801", "secret12");
        String first = publish(author, "分享到QQ的作品", "5", 1, "");
        String second = publish(author, "分享到空间的作品", "5", 1, "");
        loginNewUser("13900050802", "secret12");
        RecyclerView feed = showTab(openHome(), "推荐");

        tap(feed, 1, R.id.llViewDynamic);
        DynamicDetailAct detail = next(DynamicDetailAct.class);
        click(detail, R.id.ivShare);
        Dialog menu = shareItem(R.id.ll_wechat);
        // The app behind ll_wechat is not installed, so only a toast shows, the menu stays open
        // and nothing is counted.
        waitForToast("您还没有安装微信");
        assertEquals(true, menu.isShowing());
        // Once installQQ has run, ll_qq goes through: the menu closes, the completion toast shows
        // and the first post's count reaches 1.
        installQQ();
        shareItem(R.id.ll_qq);
        assertFalse(menu.isShowing());
        waitForToast(" 分享完成");
        waitUntil("the share counted", () -> post(first).shareNum == 1);

        tap(((ViewGroup) row(feed, 0).findViewById(R.id.ninePhotos)).getChildAt(0));
        ImagePreviewAct2 preview = next(ImagePreviewAct2.class);
        // The preview shows the second post's share count, which is still 0 before any share.
        waitUntil("the post", () -> "0".equals(text(preview, R.id.tvShareNum)));
        click(preview, R.id.llShare);
        // Cancel closes the menu without sharing, and the final asserts prove the count did not
        // move.
        shareItem(R.id.tv_cancel);
        click(preview, R.id.llShare);
        shareItem(R.id.ll_qzone);
        waitForToast(" 分享完成");
        waitUntil("the share counted", () -> post(second).shareNum == 1);
        // Waits longer so that a late duplicate count would be caught by the two exact asserts
        // below.
        pause(300);
        assertEquals(1, post(second).shareNum);
        assertEquals(1, post(first).shareNum);
    }
}
