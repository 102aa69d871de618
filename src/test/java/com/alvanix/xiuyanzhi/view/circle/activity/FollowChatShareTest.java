/*
 * Exercises following from circle-tab rows, full-list rows and profile screens. Each case checks
 * both what the row or button shows and what the store records. The button flips at once while the
 * request finishes later, so every follow is confirmed by waiting on the store. Guest, self and
 * no-network cases must show their toast and leave the follow count unchanged. The last test
 * checks the chat intent's extras, the share dialog with and without QQ installed, and that a
 * profile's work and dynamic rows open the right screens.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.circle.CircleScreenTest;
import com.alvanix.xiuyanzhi.view.comm.ChatAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Job 4: follow and unfollow from a row and from a profile, chat with and share a profile, open its works. */
public class FollowChatShareTest extends CircleScreenTest {

    @Test
    public void followAndUnfollowFromARowAndFromAProfile() {
        String friend = register("13900070601", "secret12");
        // The user logged in last is the one the screens act for.
        String me = loginNewUser("13900070600", "secret12");
        View tab = openCircleTab();
        click(tab, R.id.tvMoreYanYou);
        YanYouListAct latest = next(YanYouListAct.class);
        // Two rows are needed: row 0 is the logged-in user, the newest, and row 1 is the friend.
        waitUntil("the users", () -> list(latest).getAdapter().getItemCount() > 1);
        View row = row(list(latest), 1);
        assertTrue(shown(row).startsWith("颜友0601\n"));

        // The label changes before the server answers, so it is asserted at once and the stored
        // follow is waited for.
        click(row, R.id.tvSubscribe);
        assertTrue(shown(row).endsWith("已关注\n"));
        waitUntil("the follow stored", () -> store.isFollowing(me, friend));
        click(row, R.id.tvSubscribed);
        assertTrue(shown(row).endsWith("关注\n"));
        waitUntil("the unfollow stored", () -> !store.isFollowing(me, friend));

        click(row, R.id.viewListYanYou);
        CommUserDetailAct profile = next(CommUserDetailAct.class);
        waitUntil("the profile", () -> text(profile, R.id.tvNickName).equals("颜友0601"));
        click(profile, R.id.btnSubscribe);
        assertTrue(profile.findViewById(R.id.btnSubscribed).isShown());
        waitUntil("the follow stored", () -> store.isFollowing(me, friend));
        // Reopening from the row loads the profile anew, so the fan count and button state come
        // from the server, not from the earlier screen.
        profile.finish();
        click(row, R.id.viewListYanYou);
        CommUserDetailAct again = next(CommUserDetailAct.class);
        waitUntil("the fan counted", () -> text(again, R.id.tvFansNum).equals("1"));
        assertTrue(again.findViewById(R.id.btnSubscribed).isShown());
        click(again, R.id.btnSubscribed);
        assertTrue(again.findViewById(R.id.btnSubscribe).isShown());
        waitUntil("the unfollow stored", () -> !store.isFollowing(me, friend));
    }

    /** A follow from a row of the circle tab or of a full list stays shown once the rows are drawn again; so does the unfollow. */
    @Test
    public void followsStayShownWhenTheRowsAreDrawnAgain() {
        String me = loginNewUser("13900070610", "secret12");
        View tab = openCircleTab();
        // Photographer rows use image views for the follow buttons; the other sections use text
        // views.
        followAndUnfollow(me, tab.findViewById(R.id.recPhotographer), 0, R.id.ivSubscribe, R.id.ivSubscribed);
        followAndUnfollow(me, tab.findViewById(R.id.recCompany), 0, R.id.tvSubscribe, R.id.tvSubscribed);
        followAndUnfollow(me, tab.findViewById(R.id.recModle), 0, R.id.tvSubscribe, R.id.tvSubscribed);
        followAndUnfollow(me, tab.findViewById(R.id.recYanYouDynamic), 0, R.id.tvSubscribe, R.id.tvSubscribed);

        int[] more = {R.id.tvMorePhotographer, R.id.tvMoreCompany, R.id.tvMoreModel, R.id.tvMoreYanYou, R.id.tvMoreDynamic};
        List<Class<? extends Activity>> screens = Arrays.asList(PhotographerListAct.class, CompanyListAct.class,
                ModelListAct.class, YanYouListAct.class, YanYouDynamicListAct.class);
        for (int i = 0; i < more.length; i++) {
            click(tab, more[i]);
            Activity screen = next(screens.get(i));
            waitUntil("the rows", () -> list(screen).getAdapter().getItemCount() > 1);
            // Row 1 is used because row 0 of the latest-users list is the logged-in user, who
            // can't be followed.
            followAndUnfollow(me, list(screen), 1, R.id.tvSubscribe, R.id.tvSubscribed);
            screen.finish();
        }
    }

    /** Follows the user of a row, has the rows drawn again, then unfollows the same way. */
    private void followAndUnfollow(String me, RecyclerView list, int position, int follow, int followed) {
        // The helper expects the user to follow nobody at the start, and it ends by unfollowing,
        // so the next call starts at zero again.
        click(row(list, position), follow);
        waitUntil("the follow stored", () -> following(me) == 1);
        // Rebinding every row checks that the follow state is kept in the row's data, not only in
        // the clicked view.
        list.getAdapter().notifyDataSetChanged();
        assertTrue(row(list, position).findViewById(followed).isShown());
        click(row(list, position), followed);
        waitUntil("the unfollow stored", () -> following(me) == 0);
        list.getAdapter().notifyDataSetChanged();
        assertTrue(row(list, position).findViewById(follow).isShown());
    }

    /**
     * Counts follow records made by the given user.
     */
    private long following(String me) {
        return store.follows().stream().filter(f -> f.fromUid.equals(me)).count();
    }

    /** The checks before a follow: a guest, oneself, no network. None sends anything. */
    @Test
    public void guestSelfAndNoNetworkGetTheirToastsAndFollowNobody() {
        // Recorded before any click; the final assertion compares against it to show that none of
        // the three checks sent a follow.
        int follows = store.follows().size();
        // Nobody is logged in yet, so the tab opens for a guest.
        View tab = openCircleTab();
        click(row(tab.findViewById(R.id.recModle), 0), R.id.tvSubscribe);
        waitForToast("请先登录");
        click(row(tab.findViewById(R.id.recModle), 0), R.id.viewModle);
        ModelDetailAct model = next(ModelDetailAct.class);
        waitUntil("the profile", () -> text(model, R.id.tvNickName).equals("林小暖"));
        click(model, R.id.btnSubscribe);
        waitForToast("请先登录");
        click(model, R.id.btnChat);
        // Chat as a guest starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        loginNewUser("13900070700", "secret12");
        View mine = openCircleTab();
        click(mine, R.id.tvMoreYanYou);
        YanYouListAct latest = next(YanYouListAct.class);
        waitUntil("the users", () -> list(latest).getAdapter().getItemCount() > 0);
        click(row(list(latest), 0), R.id.tvSubscribe);
        waitForToast("自己不能关注自己哦");
        click(row(list(latest), 0), R.id.viewListYanYou);
        CommUserDetailAct self = next(CommUserDetailAct.class);
        waitUntil("my profile", () -> text(self, R.id.tvNickName).equals("颜友0700"));
        click(self, R.id.btnSubscribe);
        waitForToast("自己不能关注自己哦");

        // With no active network info, the app sees no connection and shows its error instead of
        // sending.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Row 1 is used here, so the self check on row 0 can't answer first.
        click(row(list(latest), 1), R.id.tvSubscribe);
        waitForToast("网络错误");
        assertEquals(follows, store.follows().size());
    }

    @Test
    public void chatShareAndOpenAWorkAndADynamicFromAProfile() {
        loginNewUser("13900070800", "secret12");
        View tab = openCircleTab();
        click(row(tab.findViewById(R.id.recModle), 0), R.id.viewModle);
        ModelDetailAct model = next(ModelDetailAct.class);
        waitUntil("the tabs", () -> ((ViewPager) model.findViewById(R.id.vp)).getAdapter() != null);

        click(model, R.id.btnChat);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        // The extras come from the seeded model's profile: its uid, nickname and photo as the
        // store holds them.
        assertEquals("10001", chat.getStringExtra("toid"));
        assertEquals("林小暖", chat.getStringExtra("nickname"));
        assertEquals(store.user("10001").photo, chat.getStringExtra("photo"));

        click(model, R.id.tvShare);
        Dialog share = dialog();
        tap(share.findViewById(R.id.ll_qq));
        waitForToast("您还没有安装QQ");
        // Once QQ is installed, the same tap closes the dialog and reports the share as done; the
        // expected toast keeps its leading space.
        installQQ();
        tap(share.findViewById(R.id.ll_qq));
        assertFalse(share.isShowing());
        waitForToast(" 分享完成");

        RecyclerView works = tabList(model, 1);
        // The model's newest post by addtime must be the first work row, and its id is passed to
        // the preview.
        String first = store.postsBy("10001").stream().sorted((a, b) -> b.addtime.compareTo(a.addtime)).findFirst().get().id;
        click(row(works, 0), R.id.viewWorks);
        Intent work = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewAct2.class.getName(), work.getComponent().getClassName());
        assertEquals(first, work.getStringExtra("id"));

        RecyclerView dynamics = tabList(model, 0);
        // The loop has no bound, so the model's follow of the photographer must be among the
        // loaded dynamics.
        int i = 0;
        while (!shown(row(dynamics, i)).endsWith("关注了用户\n#阿杰摄影\n")) i++;
        // The title of a follow row opens the followed user's profile, here a photographer screen.
        click(row(dynamics, i), R.id.tvTitle);
        PhotographerDetailAct followed = next(PhotographerDetailAct.class);
        waitUntil("the followed photographer", () -> text(followed, R.id.tvNickName).equals("阿杰摄影"));
    }
}
