/*
 * Drives the account screens end to end against the test server and its store from
 * AccountTestBase. The flows are SMS-code login, password login, registration and password reset.
 * Each test registers its own phone number, then steps through the screens with click and type
 * helpers. It checks the toasts shown on bad input, the finished screens, the stored account and
 * the saved login. Registration and reset also check that the new password never appears in a
 * request URL.
 */
package com.alvanix.xiuyanzhi.view.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in by SMS code and by password, registering, and resetting a forgotten password. */
public class LoginTest extends AccountTestBase {

    @Test
    public void smsCodeLoginFromTheStartScreen() {
        String phone = "13900040201";
        // `onboarded` marks the account as past onboarding, so a successful login lands on
        // MainPagerAct rather than WelcomeOneAct, as the registration test shows.
        onboarded(register(phone, "pass1234"));
        StartAct start = open(StartAct.class);
        click(start, R.id.btnLogin);
        LoginByPhoneAct login = next(LoginByPhoneAct.class);
        // A seven-digit number fails the format check when 发验证码 is tapped, so only the toast
        // appears.
        type(login, R.id.etPhone, "1390004");
        click(login, R.id.btnSendCode);
        waitForToast("手机号码格式不对，请重新输入");

        // `sendCode` sends a real code request for the phone and returns the code.
        // `lastSent().codeType` is the code type this screen asked for.
        String code = sendCode(login, phone);
        assertEquals(2, lastSent().codeType);
        // A wrong code ("0") gets 验证码错误 and leaves the screen open for another try.
        type(login, R.id.etCode, "0");
        click(login, R.id.btnLogin);
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.etCode, code);
        click(login, R.id.btnLogin);
        waitUntil("the login", login::isFinishing);
        assertTrue(start.isFinishing()); // the whole login flow closes
        assertLoggedInAs(phone);
        // The login also saves the phone under the PHONE flag.
        assertEquals(phone, SharedManager.getStringFlag("PHONE"));
        next(MainPagerAct.class);
    }

    @Test
    public void passwordLoginWithTheEyeToggle() {
        String phone = "13900040301";
        onboarded(register(phone, "pass1234"));
        LoginByPhoneAct byPhone = open(LoginByPhoneAct.class);
        click(byPhone, R.id.tvLoginPw);
        LoginByPasswordAct login = next(LoginByPasswordAct.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "pass1234");
        EditText password = login.findViewById(R.id.etPassword);
        ImageView eye = login.findViewById(R.id.imgCanSee);
        // The password starts in plain text with the open-eye icon. One tap on the eye masks it
        // and switches to the closed-eye icon.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.icon_account_eye_open, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(login, R.id.imgCanSee);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.icon_account_eye_close, shadowOf(eye.getDrawable()).getCreatedFromResId());

        // Logs in with the masked password, which proves masking does not change what is sent.
        click(login, R.id.btnLogin);
        waitUntil("the login", login::isFinishing);
        // Logging in also closes the LoginByPhoneAct this screen was opened from.
        assertTrue(byPhone.isFinishing());
        assertLoggedInAs(phone);
        next(MainPagerAct.class);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        String phone = "13900040401";
        StartAct start = open(StartAct.class);
        click(start, R.id.btnRegist);
        RegistAct regist = next(RegistAct.class);
        type(regist, R.id.etCode, sendCode(regist, phone));
        assertEquals(1, lastSent().codeType);
        // "abc" is shorter than six characters, so registration is refused with the format toast.
        type(regist, R.id.etPassword, "abc");
        click(regist, R.id.btnRegist);
        waitForToast("密码格式不对，请输入6-16位密码");
        type(regist, R.id.etPassword, "newpass1");
        // Marks how many requests have been logged, so `assertNotInUrls` looks only at the
        // requests from the registration on.
        int logged = server.requestLines().size();
        click(regist, R.id.btnRegist);
        waitForToast("注册成功");
        assertTrue(regist.isFinishing());
        assertEquals("newpass1", store.userByPhone(phone).password);
        assertNotInUrls(logged, "newpass1");

        LoginByPhoneAct login = next(LoginByPhoneAct.class);
        assertEquals(phone, text(login, R.id.etPhone)); // filled in, and 发验证码 can be tapped
        // Clears the toasts recorded so far, including 注册成功, before waiting for the send-code
        // toast.
        ShadowToast.reset();
        click(login, R.id.btnSendCode);
        waitForToast("验证码已发送，请注意查收");
        // The code is read straight from the server store, because this send went through the
        // screen and no helper returned it.
        type(login, R.id.etCode, store.lastCode(phone));
        click(login, R.id.btnLogin);
        waitUntil("the login", login::isFinishing);
        assertLoggedInAs(phone);
        next(WelcomeOneAct.class); // a new account goes on to onboarding
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() {
        String phone = "13900040501";
        onboarded(register(phone, "oldpass1"));
        LoginByPasswordAct login = open(LoginByPasswordAct.class);
        click(login, R.id.tvForgetPassword);
        FogetPasswordAct reset = next(FogetPasswordAct.class);
        // An unregistered number is refused when the code is requested.
        type(reset, R.id.etPhone, "13900040599");
        click(reset, R.id.btnSendCode);
        waitForToast("该手机号未注册");

        type(reset, R.id.etCode, sendCode(reset, phone));
        assertEquals(3, lastSent().codeType);
        type(reset, R.id.etPassword, "newpass2");
        // As in registration, the count marks where the password check starts. It covers both the
        // reset and the later login.
        int logged = server.requestLines().size();
        click(reset, R.id.btnFinish);
        waitForToast("设置新密码成功");
        assertTrue(reset.isFinishing());
        assertEquals("newpass2", store.userByPhone(phone).password);

        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "newpass2");
        click(login, R.id.btnLogin);
        waitUntil("the login", login::isFinishing);
        assertLoggedInAs(phone);
        assertNotInUrls(logged, "newpass2"); // neither the reset nor the login
    }
}
