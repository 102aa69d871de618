/*
 * Checks the chat list inside the message centre, with messages saved straight through chat_save.
 * The list holds one row per conversation partner, showing that conversation's latest message in
 * either direction. The second test grows the list past a 10-row page and takes the screen through
 * a failed load, a retry and a stop-and-restart. say posts a text message, and rowText flattens a
 * row's three fields so a row is checked with one assertion.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.comm.ChatAct;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The chat list of the message centre (MessageAct, reached from the Mine tab). */
public class MessageChatListTest extends MineScreens {

    @Test
    public void chatListShowsEachConversationsLastMessageAndATapOpensIt() {
        String b = loginNewUser("13900100012", "abc12345");
        String c = loginNewUser("13900100013", "abc12345");
        String me = loginNewUser("13900100011", "abc12345");
        say(b, me, "早上好", "2024-05-02 08:00:00");
        say(me, b, "晚点见", "2024-05-02 08:05:00");
        say(c, me, "照片发你了", "2024-05-02 09:00:00");
        // An image message goes in img_name instead of data. Being c's latest message, it makes
        // c's row show the placeholder [图片].
        call("chat_save&fromid=" + c + "&toid=" + me + "&img_name=" + server.apiUrl() + "files/sea.png"
                + "&time=2024-05-02 09:01:00");

        MainPagerAct main = showMineTab(mainFromStart());
        click(main, R.id.btnMessage);
        MessageAct messages = next(MessageAct.class);
        RecyclerView list = messages.findViewById(R.id.recChatList);
        // 2 rows for 4 messages: one per partner, b and c.
        waitUntil("the chat list", () -> list.getChildCount() == 2);
        assertEquals("颜友0013\n[图片]\n2024-05-02 09:01:00\n", rowText(list.getChildAt(0)));
        // In b's conversation the latest message is me's own reply, so it is shown under b's name.
        assertEquals("颜友0012\n晚点见\n2024-05-02 08:05:00\n", rowText(list.getChildAt(1)));

        View row = list.getChildAt(1);
        assertTrue(row.isShown());
        row.performClick();
        ChatAct chat = next(ChatAct.class);
        waitUntil("the conversation", () -> screenText(chat).contains("晚点见"));
        String shown = screenText(chat);
        // Only b's conversation is loaded: both of its messages appear and none of c's.
        assertTrue(shown, shown.contains("颜友0012") && shown.contains("早上好") && !shown.contains("照片发你了"));
    }

    /**
     * A list that grows past a page: a full page 1 turns paging on, a page that failed (no network) comes on the
     * next try, and back from a chat the list shows page 1 once.
     */
    @Test
    public void chatListPagesAfterARefreshAndAFailedPageAndComesBackOnce() {
        String me = loginNewUser("13900100021", "abc12345");
        for (int i = 1; i <= 5; i++) {
            // Each message comes from a new user, one second later than the one before, so later
            // senders sort first.
            say(register("139001000" + (30 + i), "abc12345"), me, "消息" + i, "2024-05-03 10:00:" + (10 + i));
        }
        MainPagerAct main = showMineTab(mainFromStart());
        click(main, R.id.btnMessage);
        ActivityController<MessageAct> screen = nextKept(MessageAct.class);
        MessageAct messages = screen.get();
        RecyclerView list = messages.findViewById(R.id.recChatList);
        SmartRefreshLayout paging = messages.findViewById(R.id.baseRefreshLayout);
        // 5 conversations, fewer than a page, so paging stays off at this point.
        waitUntil("the chat list", () -> list.getAdapter().getItemCount() == 5);

        for (int i = 6; i <= 11; i++) {
            say(register("139001000" + (30 + i), "abc12345"), me, "消息" + i, "2024-05-03 10:00:" + (10 + i));
        }
        pull(paging, true);
        // With 11 conversations, a refresh brings a full page of 10, which turns paging on.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 10);
        server.setOffline(true);
        // autoLoadMore returns true because a load-more starts, but it fails while the server is
        // offline.
        assertTrue(paging.autoLoadMore(0));
        pause(1000);
        server.setOffline(false);
        // The retry is repeated until a load-more starts again, and page 2 then brings the
        // eleventh conversation.
        waitUntil("paging again", () -> paging.autoLoadMore(0));
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 11);

        row(list, 0).performClick();
        ChatAct chat = next(ChatAct.class);
        // The controller takes the list screen through pause and stop while the chat covers it,
        // then restart, start and resume when the chat finishes.
        screen.pause().stop();
        chat.finish();
        screen.restart().start().resume();
        // Coming back reloads page 1 only: 10 items, not page 1 appended to the 11 already shown.
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 10);
    }

    private void say(String from, String to, String text, String time) {
        // Text goes in the data parameter, and the time is stored as given, which sets the list
        // order.
        call("chat_save&fromid=" + from + "&toid=" + to + "&data=" + text + "&time=" + time);
    }

    private static String rowText(View row) {
        // Each field ends in a newline, so expected strings end with one as well.
        return ((TextView) row.findViewById(R.id.tvNickName)).getText() + "\n"
                + ((TextView) row.findViewById(R.id.tvInfo)).getText() + "\n"
                + ((TextView) row.findViewById(R.id.tvAddTime)).getText() + "\n";
    }
}
