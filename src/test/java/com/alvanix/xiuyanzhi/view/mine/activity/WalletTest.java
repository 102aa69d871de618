/*
 * Drives the wallet screen end to end against the in-memory store. Each test seeds a balance, then
 * stubs WeChat sign-in through UMShareAPI's test identity. Each withdrawal is checked both on
 * screen and in the store. The detail screen is read through shownPage, which picks the visible
 * page by its position because the pager's slide never runs. The @After hook clears the WeChat
 * identity. answersAfterTheUserLeft checks that replies arriving after the wallet is gone still
 * change the store.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.google.android.material.tabs.TabLayout;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import server.Store.Withdrawal;

/** The wallet (MyWalletAct from the Mine tab): the WeChat payout account, withdrawals and the history. */
public class WalletTest extends MineTestBase {

    /**
     * Runs after every test, passed or failed. Without it, an identity set in one test would leave
     * the next test already signed in to WeChat.
     */
    @After
    public void signOutOfWeChat() {
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void bindWeChatThenWithdrawTwiceAndSeeTheWithdrawals() {
        String me = loginNewUser("13900090041", "abc12345");
        store.user(me).money = new BigDecimal("120.00");
        MyWalletAct wallet = openWallet();
        assertEquals("120.00", text(wallet, R.id.tvMoney));
        assertEquals("点击绑定", text(wallet, R.id.tvStatus));

        // The user cancels the WeChat sign-in, then signs in.
        click(wallet, R.id.llWechatPay);
        // No test identity is set yet, so the stubbed sign-in reports a cancel and the status
        // stays 点击绑定.
        waitForToast("取消了");
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, identity("openid", "wx-open-41", "unionid", "wx-union-41",
                "name", "微信小九"));
        click(wallet, R.id.llWechatPay);
        waitForToast("绑定成功");
        assertEquals("点击提现", text(wallet, R.id.tvStatus));
        assertEquals("wx-open-41", store.cashAccount(me).openid);
        assertEquals("wx-open-41", SharedManager.getStringFlag("WX_OPENID")); // the withdrawal names it

        // Once an account is bound, the same row opens the withdrawal panel instead of signing in
        // again.
        click(wallet, R.id.llWechatPay);
        assertTrue(wallet.findViewById(R.id.llReward).isShown());
        type(wallet, R.id.etMoney, "0");
        click(wallet, R.id.btnCommit);
        waitForToast("提现的金额不能为零");
        type(wallet, R.id.etMoney, "35.5");
        click(wallet, R.id.btnCommit);
        waitForToast("提现成功，将于1-3个工作日内完成");
        // 120.00 − 35.50 = 84.50, shown with two decimals.
        assertEquals("84.50", text(wallet, R.id.tvMoney));
        type(wallet, R.id.etMoney, "."); // a point alone is no amount
        click(wallet, R.id.btnCommit);
        waitForToast("提现的金额不能为零");
        type(wallet, R.id.etMoney, "84.4");
        click(wallet, R.id.btnCommit);
        // 84.50 − 84.40 = 0.10; the test waits on the balance text rather than on a toast.
        waitUntil("the second withdrawal", () -> "0.10".equals(text(wallet, R.id.tvMoney)));
        // More than is left: the server refuses it and pays nothing.
        type(wallet, R.id.etMoney, "60");
        click(wallet, R.id.btnCommit);
        waitForToast("余额不足");
        // BigDecimal.equals also compares scale, so the stored balance must be exactly 0.10, not
        // 0.1. The refused 60 took nothing from it.
        assertEquals(new BigDecimal("0.10"), store.user(me).money);
        List<Withdrawal> asked = store.withdrawals();
        // The store lists every user's withdrawals, so other users' are dropped first. The amounts
        // 0 and "." were stopped on the screen and 60 by the server, which leaves two.
        asked.removeIf(w -> !w.uid.equals(me));
        assertEquals(2, asked.size());
        assertEquals("wx-open-41", asked.get(0).openid);

        click(wallet, R.id.tvDetail);
        MyWalletDetailAct detail = next(MyWalletDetailAct.class);
        selectTab(detail, 2);
        waitUntil("my withdrawals", () -> rows(shownPage(detail)) == 2);
        View newest = row(shownPage(detail), 0);
        // The withdrawals tab lists the newest first, so row 0 is the 84.40 payout, still pending
        // and shown with a plus sign.
        assertEquals("+84.40元", text(newest, R.id.tvAmount));
        assertEquals("提现中...", text(newest, R.id.tvStatus));
        assertEquals("+35.50元", text(row(shownPage(detail), 1), R.id.tvAmount));
        selectTab(detail, 0);
        // Tab 0 holds income; this new user has none, so the empty tip shows.
        waitUntil("no income", () -> screenText(detail).contains("暂无数据"));

        // Back on the wallet later: the account is bound, with the WeChat name.
        MyWalletAct again = openWallet();
        waitUntil("the bound account", () -> "点击提现".equals(text(again, R.id.tvStatus)));
        assertEquals("微信小九", text(again, R.id.tvWxName));
        // ShadowToast remembers every toast of the test, so this also covers the first opening,
        // when the lookup found no account yet. That answer must stay silent.
        assertFalse("not being bound yet is no error", ShadowToast.showedToast("尚未绑定"));
    }

    @Test
    public void historyListsTipsReceivedAndGiven() {
        login("13800000001", "abc12345"); // seed user 10001: tipped 5.00 by 小鹿同学, tipped 阿杰摄影 20.00
        MyWalletAct wallet = openWallet();
        click(wallet, R.id.tvDetail);
        MyWalletDetailAct detail = next(MyWalletDetailAct.class);
        // The detail screen opens on tab 0, the income, which holds the one seeded tip received.
        waitUntil("the income", () -> rows(shownPage(detail)) == 1);
        View income = row(shownPage(detail), 0);
        assertEquals("小鹿同学", text(income, R.id.tvNickName));
        assertEquals("+5.00元", text(income, R.id.tvAmount));
        // The time is shown as stored, to the second.
        assertEquals("2024-05-20 17:05:00", text(income, R.id.tvAddTime));
        selectTab(detail, 1);
        waitUntil("the spending", () -> rows(shownPage(detail)) == 1);
        View spent = row(shownPage(detail), 0);
        assertEquals("阿杰摄影", text(spent, R.id.tvNickName));
        // Money given shows with a minus sign, unlike the withdrawals.
        assertEquals("-20.00元", text(spent, R.id.tvAmount));
    }

    /** The account looked up, bound and paid out, each answered after the user left the wallet: the app goes on. */
    @Test
    public void answersAfterTheUserLeft() {
        String me = loginNewUser("13900090071", "abc12345");
        store.user(me).money = new BigDecimal("50.00");
        MainPagerAct main = mineTab();
        leaveBeforeTheReply(() -> { // no account is bound yet: the lookup is refused
            click(main, R.id.myWallet);
            return nextKept(MyWalletAct.class);
        });

        // openKept waits for the status, so the account lookup has answered before the bind is
        // tried.
        ActivityController<MyWalletAct> wallet = openKept(main, "点击绑定");
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, identity("openid", "wx-open-71", "unionid", "wx-union-71",
                "name", "微信七一"));
        leaveBeforeTheReply(() -> {
            click(wallet.get(), R.id.llWechatPay);
            return wallet;
        });
        // The bind was answered after the wallet was left, yet the store holds the new openid.
        assertEquals("wx-open-71", store.cashAccount(me).openid);

        ActivityController<MyWalletAct> bound = openKept(main, "点击提现");
        click(bound.get(), R.id.llWechatPay);
        type(bound.get(), R.id.etMoney, "20");
        leaveBeforeTheReply(() -> {
            click(bound.get(), R.id.btnCommit);
            return bound;
        });
        // 50.00 − 20 = 30.00: the payout was taken although no screen was left to show the answer.
        assertEquals(new BigDecimal("30.00"), store.user(me).money);
    }

    /** The wallet opened from the Mine tab, once it shows the account's status. */
    private ActivityController<MyWalletAct> openKept(MainPagerAct main, String status) {
        click(main, R.id.myWallet);
        ActivityController<MyWalletAct> wallet = nextKept(MyWalletAct.class);
        // Waiting on the status text means the lookup has answered, so later clicks act on a
        // screen that knows whether an account is bound.
        waitUntil(status, () -> status.equals(text(wallet.get(), R.id.tvStatus)));
        return wallet;
    }

    /**
     * Unlike openKept, this returns the activity itself and does not wait for the lookup; callers
     * wait for what they need.
     */
    private MyWalletAct openWallet() {
        MainPagerAct main = mineTab();
        click(main, R.id.myWallet);
        return next(MyWalletAct.class);
    }

    /**
     * Clicks the tab's own view as a user would, then idles so the tab listener and any load it
     * starts have run.
     */
    private static void selectTab(MyWalletDetailAct detail, int i) {
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(i).view.performClick();
        idle();
    }

    /** The list of the page the selected tab slides in (Robolectric draws no frames, so the slide never runs). */
    private static View shownPage(MyWalletDetailAct detail) {
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are laid out at index × pager width, so the page whose left edge equals
            // currentItem × width is the selected one. For example, tab 2 on a 1080-wide pager is
            // the page at left 2160.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(R.id.recyclerView);
            }
        }
        // Reached when the pager has not created a view for the selected page.
        throw new AssertionError("no page shown");
    }
}
