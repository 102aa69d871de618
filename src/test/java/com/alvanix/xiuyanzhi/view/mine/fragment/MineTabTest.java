/*
 * Checks the Mine tab against the in-memory server: the profile counts, the works list and its
 * paging, the likes dialog and the link to the public page. The data is set up through server
 * calls before the tab opens, so the first load already sees it. The other tests make the server
 * refuse a request or go offline. They check that the tab reports the failure, keeps loading
 * afterwards, and blocks the entries that need a loaded profile.
 */
package com.alvanix.xiuyanzhi.view.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.alvanix.xiuyanzhi.view.mine.activity.SettingAct;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the mine tab shows my profile, my works page by page, my public page and the likes I received. */
public class MineTabTest extends MineScreens {

    @Test
    public void profileWorksPagesDetailPageAndLikes() {
        // The fan is created first so that the second login, me, is the session the tab shows.
        String fan = loginNewUser("13900080002", "abc12345");
        String me = loginNewUser("13900080001", "abc12345");
        // Sixteen works is one more than the first page of 15, so a second page must be loaded.
        for (int i = 1; i <= 16; i++) publish(me, "作品" + i);
        call("userInfo_updateNickname&uid=" + me + "&nickname=小八");
        call("fans_followFans&uid=" + fan + "&to_id=" + me + "&mid=14");
        // The fan collects one of my posts, which gives the like count of 1 checked below.
        call("collect_saveOrDelete&uid=" + fan + "&id=" + store.postsBy(me).get(0).id);

        MainPagerAct main = openMineTab();
        View tab = mine(main);
        assertEquals("小八", text(tab, R.id.tvNickName));
        assertEquals("普通用户", text(tab, R.id.tvRenZheng));
        assertEquals("0", text(tab, R.id.tvSubscribeNum));
        assertEquals("1", text(tab, R.id.tvFansNum));
        assertEquals("1", text(tab, R.id.tvLikeNum));
        // Notices with no uid go to everybody, so they count as unread for me along with my own.
        long unread = store.notices().stream().filter(n -> n.uid == null || n.uid.equals(me)).count();
        waitUntil("the unread messages", () -> tab.findViewById(R.id.tvMesNum).isShown());
        assertEquals(String.valueOf(unread), text(tab, R.id.tvMesNum));

        RecyclerView works = tab.findViewById(R.id.recyclerView);
        // The first page holds 15 of the 16 works.
        waitUntil("my works", () -> works.getAdapter().getItemCount() == 15);
        waitUntil("my newest work first", () -> find(works, "#作品16") != null);
        String month = store.postsBy(me).get(0).addtime;
        // Characters 0–3 of addtime are the year and 5–6 the month, after the dash, so the heading
        // reads year 年 month 月.
        assertEquals(month.substring(0, 4) + "年" + month.substring(5, 7) + "月", text(tab, R.id.tvMonth));
        SmartRefreshLayout paging = tab.findViewById(R.id.baseRefreshLayout);
        // autoLoadMore(0) starts loading at once; the second page adds the 16th work.
        paging.autoLoadMore(0);
        waitUntil("the second page", () -> works.getAdapter().getItemCount() == 16);
        // A further page is empty, so the count stays at 16 and no work is repeated.
        paging.autoLoadMore(0);
        idle();
        assertEquals(16, works.getAdapter().getItemCount());

        click(tab, R.id.llLike);
        // The likes dialog repeats my nickname next to the like count.
        assertEquals("小八", text(dialog().getWindow().getDecorView(), R.id.tvNickName));
        assertEquals("1", text(dialog().getWindow().getDecorView(), R.id.tvZanNum));
        dialog().findViewById(R.id.btnOk).performClick();

        click(tab, R.id.ivAvatar);
        CommUserDetailAct page = next(CommUserDetailAct.class);
        // The public page is opened for my own uid.
        assertEquals(me, page.getIntent().getStringExtra("m_uid"));
        waitUntil("my public page", () -> screenText(page).contains("小八"));
    }

    /** A profile or a page of works the server refuses is told, and the pull ends: the next one loads. */
    @Test
    public void refusedProfileAndWorksAreTold() {
        String me = loginNewUser("13900080004", "abc12345");
        publish(me, "作品1");
        SharedManager.setFlag("TOKEN", "0123456789abcdef"); // the login kept on the phone has expired
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioMine);
        // The stale token makes the server refuse the profile, and the tab shows that as a toast.
        waitForToast("登录已失效，请重新登录");

        View tab = mine(main);
        RecyclerView works = tab.findViewById(R.id.recyclerView);
        // The works still load although the profile was refused.
        waitUntil("my work", () -> find(works, "#作品1") != null);
        SmartRefreshLayout refresh = tab.findViewById(R.id.baseRefreshLayout);
        // Refusing user_myWorks by name makes only the works request fail.
        server.refused.add("user_myWorks");
        refresh.autoRefresh(0);
        waitForToast("服务器繁忙，请稍后再试");
        // Cleared before the next pull. The pull after it only shows the new work if the refused
        // refresh has ended.
        server.refused.clear();
        publish(me, "作品2");
        refresh.autoRefresh(0);
        waitUntil("my new work", () -> find(works, "#作品2") != null);
    }

    /** Without the network my profile can't come: what needs it does nothing, the settings still open. */
    @Test
    public void whatNeedsMyProfileWaitsForIt() {
        loginNewUser("13900080014", "abc12345");
        // The server is offline before the tab opens, so the profile is never loaded.
        server.setOffline(true);
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioMine);
        waitForToast("网络异常");
        View tab = mine(main);
        // Drains the starts queued while the main screen opened, so the assertion below sees only
        // starts caused by the clicks.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        for (int id : new int[]{R.id.ivAvatar, R.id.iv_picture, R.id.llUserDetail, R.id.myWallet}) {
            click(tab, id);
        }
        // None of the four entries started a screen without a profile.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(tab, R.id.btnSetting);
        SettingAct settings = next(SettingAct.class);
        click(settings, R.id.llUserDetail);
        click(settings, R.id.llSecurity);
        // In the settings, the profile and security entries also wait for a profile.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewUserIsAskedForAFirstWork() {
        loginNewUser("13900080003", "abc12345");
        View tab = mine(openMineTab());
        // The empty tip shows only after the works request has answered with none.
        waitUntil("the empty tip", () -> tab.findViewById(R.id.emptyView).isShown());
        assertEquals("赶快去发布第一个作品吧", text(tab, R.id.tvEmptyTip));
    }
}
