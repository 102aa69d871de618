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

import org.junit.Test;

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
        call("chat_save&fromid=" + c + "&toid=" + me + "&img_name=" + server.apiUrl() + "files/sea.png"
                + "&time=2024-05-02 09:01:00");

        MainPagerAct main = showMineTab(mainFromStart());
        click(main, R.id.btnMessage);
        MessageAct messages = next(MessageAct.class);
        RecyclerView list = messages.findViewById(R.id.recChatList);
        waitUntil("the chat list", () -> list.getChildCount() == 2);
        assertEquals("颜友0013\n[图片]\n2024-05-02 09:01:00\n", rowText(list.getChildAt(0)));
        assertEquals("颜友0012\n晚点见\n2024-05-02 08:05:00\n", rowText(list.getChildAt(1)));

        View row = list.getChildAt(1);
        assertTrue(row.isShown());
        row.performClick();
        ChatAct chat = next(ChatAct.class);
        waitUntil("the conversation", () -> screenText(chat).contains("晚点见"));
        String shown = screenText(chat);
        assertTrue(shown, shown.contains("颜友0012") && shown.contains("早上好") && !shown.contains("照片发你了"));
    }

    private void say(String from, String to, String text, String time) {
        call("chat_save&fromid=" + from + "&toid=" + to + "&data=" + text + "&time=" + time);
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.tvNickName)).getText() + "\n"
                + ((TextView) row.findViewById(R.id.tvInfo)).getText() + "\n"
                + ((TextView) row.findViewById(R.id.tvAddTime)).getText() + "\n";
    }
}
