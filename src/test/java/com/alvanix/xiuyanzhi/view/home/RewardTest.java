/*
 * Walks the tip screen opened from a feed row's reward button. An empty amount, one above the
 * limit and one that is not a number are each refused with a message. The preset buttons fill the
 * amount, and paying with WeChat then creates an order on the server even though the client is
 * missing. ordersOf picks the viewer's orders out of all the orders in the store.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.home.activity.RewardAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import server.Store;

/** Job 7: tip a post's author through WeChat Pay; the order is made, nothing pays it. */
public class RewardTest extends HomeTestBase {

    private List<Store.Order> ordersOf(String uid) {
        return store.orders().stream().filter(o -> uid.equals(o.uid)).collect(Collectors.toList());
    }

    @Test
    public void aTipMakesAnUnpaidOrder() {
        String author = loginNewUser("13900050701", "secret12");
        String post = publish(author, "值得打赏的作品", "5", 1, "");
        String viewer = loginNewUser("13900050702", "secret12");
        tap(showTab(openHome(), "推荐"), 0, R.id.llReward);
        RewardAct reward = next(RewardAct.class);
        assertEquals(store.user(author).nickname, text(reward, R.id.tvNickName));

        click(reward, R.id.rlWechatPay);
        waitForToast("请输入金额");
        type(reward, R.id.etMoney, "2000");
        click(reward, R.id.rlWechatPay);
        waitForToast("打赏金额在1-1000元之间");
        // Clearing the recorded toasts means the same range message has to appear again for the
        // next input.
        ShadowToast.reset();
        // A lone dot is not a number and gets the range message too.
        type(reward, R.id.etMoney, ".");
        click(reward, R.id.rlWechatPay);
        waitForToast("打赏金额在1-1000元之间");

        click(reward, R.id.radioTen);
        assertEquals("10", text(reward, R.id.etMoney));
        click(reward, R.id.radioTwenty);
        assertEquals("20", text(reward, R.id.etMoney));
        assertFalse(((RadioButton) reward.findViewById(R.id.radioTen)).isChecked());
        // None of the refused attempts made an order.
        assertTrue(ordersOf(viewer).isEmpty());
        click(reward, R.id.rlWechatPay);
        // The order is placed before the app finds no WeChat client.
        waitForToast("请安装微信客户端");

        List<Store.Order> orders = ordersOf(viewer);
        assertEquals(1, orders.size());
        Store.Order order = orders.get(0);
        // The amount is stored with two decimals, so 20 becomes 20.00.
        assertEquals("20.00", order.price);
        assertEquals(post, order.aid);
        assertEquals(author, order.toUid);
        // A short pause gives any later update time to land; the order must still be unpaid.
        pause(500);
        assertEquals("unpaid", order.status);
    }
}
