package com.alvanix.xiuyanzhi.view.comm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;

import org.robolectric.shadows.ShadowToast;

/** What the account screens' tests share: accounts made through the server, and the SMS code step of a screen. */
abstract class AccountTestBase extends ScreenTestBase {

    /** A phone registered through the server with the code it sent (not logged in). Returns its uid. */
    protected String register(String phone, String password) {
        call("user_getCode&codeType=1&mobile=" + phone);
        return call("user_reg&mobile=" + phone + "&password=" + password + "&code=" + store.lastCode(phone))
                .getAsJsonObject("data").get("uid").getAsString();
    }

    /** Marks the account as past onboarding, as user_updateUserInfo does. */
    protected void onboarded(String uid) {
        call("user_updateUserInfo&uid=" + uid + "&sex=1");
    }

    /** Types the phone, taps 发验证码 and waits for the code; returns the code the server sent. */
    protected String sendCode(Activity screen, String phone) {
        ShadowToast.reset();
        type(screen, R.id.etPhone, phone);
        click(screen, R.id.btnSendCode);
        waitForToast("验证码已发送，请注意查收");
        assertTrue(text(screen, R.id.btnSendCode).endsWith(" S")); // the countdown runs
        return store.lastCode(phone);
    }

    /** The flags of a logged-in account, as every login stores them. */
    protected void assertLoggedInAs(String phone) {
        String uid = store.userByPhone(phone).uid;
        assertTrue(uid.equals(SharedManager.getStringFlag("UID"))
                && store.userByPhone(phone).tokens.contains(SharedManager.getStringFlag("TOKEN"))
                && SharedManager.getBooleanFlag("ISBINDPHONE"));
    }
}
