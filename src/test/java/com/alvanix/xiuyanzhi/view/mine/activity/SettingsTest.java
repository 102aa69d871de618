/*
 * Covers the settings screen reached from the Mine tab: clearing the cache, the two web pages,
 * sending feedback and logging out. A 4096-byte file written into the app cache makes the cache
 * size start above zero, and sent feedback is read back from the server store.
 * sendFeedbackAndLeave keeps the feedback screen's controller, so leaveBeforeTheReply can take the
 * screen away while the commit request is in flight, whether it is then answered or refused by
 * name.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.comm.Html5Activity;
import com.alvanix.xiuyanzhi.view.comm.StartAct;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Job 4: the settings screen: the cache, the about and agreement pages, feedback, and logging out. */
public class SettingsTest extends MineScreens {

    @Test
    public void clearCacheReadPagesAndSendFeedback() throws Exception {
        String me = loginNewUser("13900080031", "abc12345");
        File cached = new File(app.getCacheDir(), "old-pictures.tmp");
        // 4096 bytes, so the size label cannot read (0B) before clearing.
        Files.write(cached.toPath(), new byte[4096]);
        MainPagerAct main = openMineTab();
        SettingAct settings = openSettings(main);
        assertFalse(text(settings, R.id.tvCache).equals("(0B)"));

        click(settings, R.id.llClearCache);
        assertTrue(dialogText().contains("确定清空缓存？"));
        confirm();
        // After clearing, the label reads exactly (0k), and the cached file itself must be gone.
        assertEquals("(0k)", text(settings, R.id.tvCache));
        assertFalse(cached.exists());

        click(settings, R.id.llAboutUs);
        assertPage(next(Html5Activity.class), "关于秀颜值", "发现美、分享美的摄影社区");
        click(settings, R.id.llProtocol);
        assertPage(next(Html5Activity.class), "用户协议", "秀颜值用户注册协议");

        click(settings, R.id.llSuggestion);
        SubjectionAct feedback = next(SubjectionAct.class);
        type(feedback, R.id.etSubjection, "希望增加夜间模式");
        click(feedback, R.id.btnCommit);
        waitForToast("谢谢您的意见反馈，我们会以最快速度处理");
        assertTrue(feedback.isFinishing());
        // The newest stored feedback must carry this user's uid and the typed text.
        assertEquals(me + ":希望增加夜间模式", store.feedbacks().get(store.feedbacks().size() - 1).uid + ":"
                + store.feedbacks().get(store.feedbacks().size() - 1).content);
    }

    /** Feedback answered (taken or refused) after the user left its screen: the app goes on. */
    @Test
    public void feedbackAnsweredAfterTheUserLeft() {
        String me = loginNewUser("13900080033", "abc12345");
        SettingAct settings = openSettings(openMineTab());
        // No refused names: the reply succeeds after the screen is gone, and the feedback still
        // reaches the store.
        sendFeedbackAndLeave(settings, "希望增加收藏夹分组");
        assertEquals(me + ":希望增加收藏夹分组", store.feedbacks().get(store.feedbacks().size() - 1).uid + ":"
                + store.feedbacks().get(store.feedbacks().size() - 1).content);
        // The second time, userInfo_addFeedback is refused after the user has left.
        sendFeedbackAndLeave(settings, "希望增加暗色主题", "userInfo_addFeedback");
    }

    private void sendFeedbackAndLeave(SettingAct settings, String text, String... refused) {
        click(settings, R.id.llSuggestion);
        // nextKept returns the controller, so leaveBeforeTheReply can drive the feedback screen's
        // lifecycle.
        ActivityController<SubjectionAct> feedback = nextKept(SubjectionAct.class);
        type(feedback.get(), R.id.etSubjection, text);
        leaveBeforeTheReply(() -> {
            click(feedback.get(), R.id.btnCommit);
            return feedback;
        }, refused);
    }

    @Test
    public void logOutClearsTheLoginAndLeavesAGuest() {
        loginNewUser("13900080032", "abc12345");
        MainPagerAct main = openMineTab();
        SettingAct settings = openSettings(main);
        click(settings, R.id.btnLogout);
        assertTrue(dialogText().contains("确定退出登录？"));
        confirm();
        // Logging out removes the token and uid flags and sets the phone-binding flag to false.
        assertNull(SharedManager.getStringFlag("TOKEN"));
        assertNull(SharedManager.getStringFlag("UID"));
        assertFalse(SharedManager.getBooleanFlag("ISBINDPHONE"));
        // Both settings and the main screen finish, leaving the start screen as the only one open.
        assertTrue(settings.isFinishing() && main.isFinishing());

        StartAct start = next(StartAct.class);
        assertFalse(start.isFinishing());
        assertTrue(screenText(start).contains("登录\n注册\n"));
        click(start, R.id.imgClose); // look around as a guest
        MainPagerAct guest = next(MainPagerAct.class);
        click(guest, R.id.radioMine); // the mine tab needs a login
        // As a guest, the Mine tab sends the user back to the start screen.
        next(StartAct.class);
    }
}
