package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;

import org.junit.Test;

/** My fans (FansAct) and the users I follow (SubscribeAct), from the Mine tab. */
public class FollowsTest extends MineTestBase {

    @Test
    public void followBackAndUnfollowFromMyFansThenFromMyFollows() {
        String b = loginNewUser("13900090022", "abc12345");
        String c = loginNewUser("13900090023", "abc12345");
        // verifiedUser makes a user shown with the grade 摄影师, whose row opens
        // PhotographerDetailAct later on.
        String d = verifiedUser("13900090024", 4);
        String me = loginNewUser("13900090021", "abc12345");
        call("fans_followFans&uid=" + b + "&to_id=" + me + "&mid=14");
        call("fans_followFans&uid=" + c + "&to_id=" + me + "&mid=14");
        call("fans_followFans&uid=" + me + "&to_id=" + b + "&mid=14");
        call("fans_followFans&uid=" + me + "&to_id=" + d + "&mid=14");

        MainPagerAct main = mineTab();
        server.setOffline(true); // no network: the list says so, and a pull once it is back loads it
        click(main, R.id.llFans);
        FansAct fans = next(FansAct.class);
        View list = fans.getWindow().getDecorView();
        waitForToast("网络异常");
        server.setOffline(false);
        pull(list.findViewById(R.id.refreshLayout), true);
        waitUntil("my fans", () -> rows(list) == 2);
        // c followed me after b and is row 0, so the newest fan comes first.
        View cRow = row(list, 0);
        View bRow = row(list, 1);
        assertEquals("颜友0023", text(cRow, R.id.tvNickName));
        assertEquals("普通用户", text(cRow, R.id.tvGrade));
        assertTrue(cRow.findViewById(R.id.tvSubscribe).isShown());
        assertEquals("颜友0022", text(bRow, R.id.tvNickName));
        assertTrue(bRow.findViewById(R.id.tvSubscribed).isShown());

        click(cRow, R.id.tvSubscribe);
        click(bRow, R.id.tvSubscribed);
        // The buttons flip at once, before the server answers, and the store is checked only
        // afterwards.
        assertTrue(cRow.findViewById(R.id.tvSubscribed).isShown());
        assertTrue(bRow.findViewById(R.id.tvSubscribe).isShown());
        waitUntil("follow back and unfollow", () -> store.isFollowing(me, c) && !store.isFollowing(me, b));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged(); // drawn again
        assertTrue(row(list, 0).findViewById(R.id.tvSubscribed).isShown());
        assertTrue(row(list, 1).findViewById(R.id.tvSubscribe).isShown());
        // The redraw may have bound the row afresh, so it is looked up again before it is tapped.
        cRow = row(list, 0);
        click(cRow, R.id.llViewFans);
        assertEquals(c, started(CommUserDetailAct.class).getStringExtra("m_uid"));

        click(main, R.id.llSucribe);
        SubscribeAct follows = next(SubscribeAct.class);
        View followList = follows.getWindow().getDecorView();
        // Two follows remain: c, followed back just now, as row 0, and d as row 1. b was
        // unfollowed.
        waitUntil("the users I follow", () -> rows(followList) == 2);
        View dRow = row(followList, 1);
        assertEquals("颜友0023", text(row(followList, 0), R.id.tvNickName));
        assertEquals("颜友0024", text(dRow, R.id.tvNickName));
        assertEquals("摄影师", text(dRow, R.id.tvGrade));
        assertEquals("简介", text(dRow, R.id.tvIntroduce));
        click(dRow, R.id.tvSubscribed);
        assertTrue(dRow.findViewById(R.id.tvSubscribe).isShown());
        waitUntil("unfollowed", () -> !store.isFollowing(me, d));
        click(dRow, R.id.llViewFans);
        assertEquals(d, started(PhotographerDetailAct.class).getStringExtra("m_uid"));
        // Unfollowing b from the fans list is still in effect in the store.
        assertFalse(store.isFollowing(me, b));
    }
}
