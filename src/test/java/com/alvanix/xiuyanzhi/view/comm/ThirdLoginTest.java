/*
 * Covers third-party login. Each test sets the identity the QQ or WeChat sign-in returns, and
 * `@After` clears it again. A new identity creates an account and goes to BindPhoneAct2. Binding
 * with a phone code attaches the phone, or joins the identity to an account that already owns the
 * phone, then continues to onboarding. A known, onboarded identity goes straight to the main
 * screen. The tests check the server store's users, the UID and ISBINDPHONE flags, and which
 * screens open or finish.
 */
package com.alvanix.xiuyanzhi.view.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import server.Store;

/** QQ / WeChat login (the sign-in stand-in answers with the identity a test sets), phone binding, onboarding. */
public class ThirdLoginTest extends AccountTestBase {

    /**
     * Clears both platforms' identities after each test, so the next test starts with neither set.
     */
    @After
    public void clearIdentities() {
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setTestIdentity(SHARE_MEDIA.QQ, null);
    }

    /**
     * Scans every stored user and returns null when no user lists the id. Ids are stored with
     * their kind as a prefix, as in "unionid:…".
     */
    private Store.User userWithThirdId(String id) {
        for (Store.User u : store.users()) if (u.thirdIds.contains(id)) return u;
        return null;
    }

    @Test
    public void wechatFromTheStartScreenBindsAPhoneThenOnboards() {
        // Builds the identity from key/value pairs. The gender 女 is stored as sex "2".
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, identity("unionid", "wx-u-40601", "openid", "wx-o-40601",
                "name", "微信颜友", "gender", "女"));
        StartAct start = open(StartAct.class);
        click(start, R.id.imgWechatLogin);
        // The third-party login is asynchronous, so it waits for the next activity start.
        waitUntil("the login", () -> shadowOf(app).peekNextStartedActivity() != null);
        BindPhoneAct2 bind = next(BindPhoneAct2.class);
        Store.User user = userWithThirdId("unionid:wx-u-40601");
        assertEquals("微信颜友", user.nickname);
        assertEquals("2", user.sex);
        // Before any phone is bound, the app is already logged in as the new account.
        assertEquals(user.uid, SharedManager.getStringFlag("UID"));

        String phone = "13900040601";
        type(bind, R.id.etCode, sendCode(bind, phone));
        assertEquals(4, lastSent().codeType);
        click(bind, R.id.btnSubmit);
        waitForToast("绑定成功");
        assertEquals(phone, user.telephone);
        assertLoggedInAs(phone);
        assertTrue(bind.isFinishing());
        next(WelcomeOneAct.class);
    }

    @Test
    public void qqOnTheLoginScreenOpensTheMainScreenForAKnownAccount() {
        String phone = "13900040602";
        // Prepares a known account through direct server calls. They log in with the QQ ids,
        // request a code, bind the phone with the code read from the store, and mark it onboarded.
        String uid = call("user_thirdLogin&unionid=qq-40602&openid=qq-o-40602&from=qq")
                .getAsJsonObject("data").get("uid").getAsString();
        call("user_getCode&codeType=4&mobile=" + phone);
        call("user_bindPhone&uid=" + uid + "&telephone=" + phone + "&code=" + store.lastCode(phone) + "&from=qq");
        onboarded(uid);
        // QQ gives no unionid here: the screen logs in with the QQ uid.
        UMShareAPI.setTestIdentity(SHARE_MEDIA.QQ, identity("unionid", "", "uid", "qq-40602", "openid", "qq-o-40602",
                "name", "QQ颜友"));
        LoginByPhoneAct login = open(LoginByPhoneAct.class);
        click(login, R.id.ivQQLogin);
        waitUntil("the login", login::isFinishing);
        assertLoggedInAs(phone);
        next(MainPagerAct.class);
    }

    @Test
    public void cancelledSignInAndBindingARegisteredPhone() {
        LoginByPasswordAct login = open(LoginByPasswordAct.class);
        click(login, R.id.ivWechatLogin);
        // No WeChat identity is set, so the sign-in reports a cancel. Only the toast appears and
        // no screen starts.
        waitForToast("取消了");
        assertNull(shadowOf(app).peekNextStartedActivity());

        // A registered phone bound to a new QQ identity: the identity joins that account.
        String phone = "13900040603";
        String uid = register(phone, "pass1234");
        UMShareAPI.setTestIdentity(SHARE_MEDIA.QQ, identity("unionid", "qq-u-40603", "openid", "qq-o-40603"));
        click(login, R.id.ivQQLogin);
        waitUntil("the login", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The uid the app holds after the QQ login is a newly created account's. Binding the
        // registered phone merges it away, as the later null lookup shows.
        String newUid = SharedManager.getStringFlag("UID");
        BindPhoneAct2 bind = next(BindPhoneAct2.class);
        type(bind, R.id.etCode, sendCode(bind, phone));
        click(bind, R.id.btnSubmit);
        waitForToast("绑定成功");
        assertEquals(uid, userWithThirdId("unionid:qq-u-40603").uid);
        assertNull(store.user(newUid));
        assertLoggedInAs(phone);
        // Unlike the phone and password logins, this path leaves the login screen open.
        assertFalse(login.isFinishing());
        next(WelcomeOneAct.class);
    }

    /** The phone is bound after the user left the binding screen: the app goes on, and keeps the login as bound. */
    @Test
    public void aPhoneBoundAfterTheUserLeft() {
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, identity("unionid", "wx-u-40604", "openid", "wx-o-40604",
                "name", "微信颜友四"));
        StartAct start = open(StartAct.class);
        click(start, R.id.imgWechatLogin);
        waitUntil("the login", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Keeps the controller, so `leaveBeforeTheReply` can take the binding screen away while
        // the bind request is outstanding.
        ActivityController<BindPhoneAct2> bind = nextKept(BindPhoneAct2.class);
        String phone = "13900040604";
        type(bind.get(), R.id.etCode, sendCode(bind.get(), phone));
        // Before the bind, the login is not yet marked as bound.
        assertFalse(SharedManager.getBooleanFlag("ISBINDPHONE"));
        leaveBeforeTheReply(() -> {
            click(bind.get(), R.id.btnSubmit);
            return bind;
        });
        assertEquals(phone, userWithThirdId("unionid:wx-u-40604").telephone);
        assertTrue(SharedManager.getBooleanFlag("ISBINDPHONE"));
    }
}
