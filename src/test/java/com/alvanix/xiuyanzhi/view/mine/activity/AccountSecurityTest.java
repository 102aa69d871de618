/*
 * Exercises the password screen, phone binding and e-mail binding reached from the settings,
 * checking each outcome both on screen and in the test server's store. Codes and mail links are
 * read back through sendCode and lastSent. openLink fetches a mail link over HTTP, the way a
 * browser would. The last test uses kept controllers with leaveBeforeTheReply to close screens
 * while their requests are still out.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.Store;

/** Job 5: the password, and the phone and e-mail address of my account. */
public class AccountSecurityTest extends MineScreens {

    @Test
    public void changePasswordThenLogInWithIt() {
        String me = loginNewUser("13900080041", "abc12345");
        MainPagerAct main = openMineTab();
        click(openSettings(main), R.id.llPsSetting);
        PsSettingAct password = next(PsSettingAct.class);
        type(password, R.id.etOldPs, "abc12345");
        type(password, R.id.etNewPs, "new12345");
        // Commit stays disabled until the confirmation field is filled in as well.
        assertFalse(password.findViewById(R.id.btnCommit).isEnabled());
        type(password, R.id.etNewPs2, "new12345");
        // Marks how many requests the server has logged so far, so that only the requests sent for
        // this change are searched afterwards.
        int logged = server.requestLines().size();
        click(password, R.id.btnCommit);
        waitForToast("设置成功");
        assertTrue(password.isFinishing());
        // Neither password may appear in the url of any request sent after the mark.
        assertNotInUrls(logged, "abc12345", "new12345");

        // The server now refuses the old password for this phone and logs in the same uid with the
        // new one.
        assertEquals("密码错误", call("user_login&telephone=13900080041&password=abc12345").get("msg").getAsString());
        assertEquals(me, login("13900080041", "new12345"));
    }

    @Test
    public void bindAnotherPhoneAndAnEmailAddress() throws Exception {
        String me = loginNewUser("13900080042", "abc12345");
        MainPagerAct main = openMineTab();
        SettingAct settings = openSettings(main);
        click(settings, R.id.llSecurity);
        // started for its result, which brings the new phone back to the settings
        assertEquals(CommonConstant.REQUEST_USERINFO, shadowOf(settings).getNextStartedActivityForResult().requestCode);
        SecurityAct security = next(SecurityAct.class);
        // A new account has no e-mail, so the joined text ends with the separator.
        assertEquals(me + "|13900080042|", text(security, R.id.tvId) + "|" + text(security, R.id.tvPhone) + "|"
                + text(security, R.id.tvEmail));

        click(security, R.id.llPhone);
        BindPhoneAct phone = next(BindPhoneAct.class);
        String code = sendCode(phone, "13900080043");
        // Once a code has been sent, its button is disabled.
        assertFalse(phone.findViewById(R.id.btnSendCode).isEnabled());
        type(phone, R.id.etCode, code);
        click(phone, R.id.btnSubmit);
        waitForToast("绑定成功");
        // returnTo hands the phone screen's result back to the security screen, which then shows
        // the new number.
        returnTo(security, phone);
        assertEquals("13900080043", text(security, R.id.tvPhone));
        assertEquals(me, store.userByPhone("13900080043").uid);
        security.finish(); // back in the settings, account security shows the new phone
        returnTo(settings, security);
        click(settings, R.id.llSecurity);
        security = next(SecurityAct.class);
        assertEquals("13900080043", text(security, R.id.tvPhone));

        click(security, R.id.llEmail);
        BindEmailAct email = next(BindEmailAct.class);
        type(email, R.id.etEmail, "i8baohao@example.com");
        click(email, R.id.btnNext);
        // The first e-mail screen closes itself once the mail is requested, and the sent screen
        // follows it.
        waitUntil("the mail sent", email::isFinishing);
        BindEmailAct2 sent = next(BindEmailAct2.class);
        assertTrue(screenText(sent).contains("验证邮件已发送，请登录邮箱完成绑定"));
        click(sent, R.id.btnOk);
        // The user opens the link of the mail the server sent.
        Store.SentCode mail = lastSent();
        // The mail record ties the kind, the address and the uid together, and the link inside it
        // is what does the binding.
        assertEquals("email|i8baohao@example.com|" + me, mail.kind + "|" + mail.to + "|" + mail.uid);
        assertTrue(openLink(mail.link).contains("邮箱绑定成功"));
        // Opening the link binds the address on the server, with no step in the app.
        assertEquals("i8baohao@example.com", store.user(me).email);

        // The next time the app loads my profile, account security shows both.
        security.finish();
        MainPagerAct again = openMineTab();
        click(openSettings(again), R.id.llSecurity);
        SecurityAct shown = next(SecurityAct.class);
        assertEquals("13900080043|i8baohao@example.com", text(shown, R.id.tvPhone) + "|" + text(shown, R.id.tvEmail));
    }

    @Test
    public void wrongPasswordsCodesAndTakenAddressesAreRefused() throws Exception {
        String me = loginNewUser("13900080044", "abc12345");
        loginNewUser("13900080045", "abc12345");
        // A second user binds the address first through the same call and link flow, so the
        // address is already taken when this user tries it.
        call("user_sendEmail&uid=" + store.userByPhone("13900080045").uid + "&email=i8taken@example.com&codeType=4");
        String link = lastSent().link;
        // The link is kept so it can be opened a second time at the end.
        assertTrue(openLink(link).contains("邮箱绑定成功"));
        login("13900080044", "abc12345");
        MainPagerAct main = openMineTab();
        SettingAct settings = openSettings(main);

        click(settings, R.id.llPsSetting);
        PsSettingAct password = next(PsSettingAct.class);
        type(password, R.id.etOldPs, "abc99999");
        type(password, R.id.etNewPs, "new12345");
        type(password, R.id.etNewPs2, "new12345");
        click(password, R.id.btnCommit);
        waitForToast("原密码错误");
        assertFalse(password.isFinishing());
        assertEquals("abc12345", store.user(me).password);

        click(settings, R.id.llSecurity);
        SecurityAct security = next(SecurityAct.class);
        click(security, R.id.llPhone);
        BindPhoneAct phone = next(BindPhoneAct.class);
        // Types a code sure to differ from the one sent: 111111 if the sent code is 000000, and
        // 000000 otherwise.
        type(phone, R.id.etCode, "000000".equals(sendCode(phone, "13900080046")) ? "111111" : "000000");
        click(phone, R.id.btnSubmit);
        waitForToast("验证码错误");
        // The code field keeps its wrong value, and the refusal now names the phone as taken by
        // the other account.
        type(phone, R.id.etPhone, "13900080045");
        click(phone, R.id.btnSubmit);
        waitForToast("该手机号已被其他账号绑定");
        assertFalse(phone.isFinishing());
        // After both refusals the account still has its original phone.
        assertEquals(me, store.userByPhone("13900080044").uid);

        click(security, R.id.llEmail);
        BindEmailAct email = next(BindEmailAct.class);
        type(email, R.id.etEmail, "i8taken@example.com");
        click(email, R.id.btnNext);
        waitForToast("该邮箱已被其他账号绑定");
        assertFalse(email.isFinishing());
        assertTrue(openLink(link).contains("链接无效或已过期")); // a link binds once
    }

    /** Answers (done or refused) that come after the user left the screen: the app goes on. */
    @Test
    public void answersAfterTheUserLeft() {
        String me = loginNewUser("13900080047", "abc12345");
        SettingAct settings = openSettings(openMineTab());
        // This first change still goes through on the server after the screen is gone.
        changePasswordAndLeave(settings, "abc12345", "new12345");
        assertEquals("new12345", store.user(me).password);
        changePasswordAndLeave(settings, "abc12345", "new67890"); // the old password is wrong now
        assertEquals("new12345", store.user(me).password);

        click(settings, R.id.llSecurity);
        SecurityAct security = next(SecurityAct.class);
        click(security, R.id.llEmail);
        // Kept by hand so that leaveBeforeTheReply can close the screen while its request is still
        // out.
        ActivityController<BindEmailAct> email = nextKept(BindEmailAct.class);
        type(email.get(), R.id.etEmail, "i8baohao47@example.com");
        leaveBeforeTheReply(() -> {
            click(email.get(), R.id.btnNext);
            return email;
        }, "user_getSafeCode");
    }

    /** Opens the password screen from the settings, fills it in and taps 确定, then leaves before the answer. */
    private void changePasswordAndLeave(SettingAct settings, String old, String changed) {
        click(settings, R.id.llPsSetting);
        // The kept controller is returned from the block, so that the helper can close this
        // screen.
        ActivityController<PsSettingAct> password = nextKept(PsSettingAct.class);
        type(password.get(), R.id.etOldPs, old);
        type(password.get(), R.id.etNewPs, changed);
        type(password.get(), R.id.etNewPs2, changed);
        leaveBeforeTheReply(() -> {
            click(password.get(), R.id.btnCommit);
            return password;
        });
    }

    /** Opens a link of a mail, as the user's browser does; returns the page. */
    private static String openLink(String link) throws java.io.IOException {
        // Builds a fresh client with a ten-second read timeout, separate from the app's own
        // client; try-with-resources closes the response.
        try (okhttp3.Response page = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
                .newCall(new Request.Builder().url(link).build()).execute()) {
            // Reads the whole body as a string before the response is closed.
            return page.body().string();
        }
    }
}
