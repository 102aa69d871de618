/*
 * Drives registration and then password login through the presenters, checking each presenter's
 * view callbacks. Anonymous views record each callback into the fields. Each step waits until its
 * field leaves null before the next call is made. The registration code is read back from the
 * store. A wrong password must reach loginFailed and its toast, and the right one must deliver the
 * user.
 */
package com.alvanix.xiuyanzhi.presenter;

import static org.junit.Assert.assertTrue;

import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.presenter.comm.LoginPasswordPresenter;
import com.alvanix.xiuyanzhi.presenter.comm.RegistPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ILoginPasswordPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IRegistPresenter;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.mibelio.basic_network.resp.SafeCode;

import org.junit.Test;

/** A login through the presenters, HttpImpl and Retrofit against the replacement server. */
public class LoginPresenterTest extends ScreenTestBase {
    /**
     * Boxed so that null means no answer has arrived yet, which waitUntil can tell apart from an
     * answer of false.
     */
    private Boolean registered, codeSent;
    private LoginUserRes loggedIn;
    private boolean failed;

    @Test
    public void registerThenLogInWithThePassword() {
        RegistPresenter regist = new RegistPresenter();
        regist.attachedView(new IRegistPresenter.IRegistView() {
            public void getResultOfRegist(boolean success) { registered = success; }
            public void getResultOfCode(boolean success) { codeSent = success; }
            public void showSafeCode(SafeCode safeCode) { }
        });
        regist.getPhoneCode("13911110001", 1, "key");
        waitUntil("the code", () -> codeSent != null);
        // The code is read from the store's record of the phone, so this call has to come after
        // the wait for codeSent.
        regist.regist("13911110001", "secret12", store.lastCode("13911110001"));
        waitUntil("the registration", () -> registered != null);
        assertTrue(registered);

        LoginPasswordPresenter login = new LoginPasswordPresenter();
        login.attachedView(new ILoginPasswordPresenter.ILoginView() {
            public void loginFailed() { failed = true; }
            public void loginSucceed(LoginUserRes user) { }
            public void showLoginResult(LoginUserRes user) { loggedIn = user; }
        });
        login.login("wrong123", "13911110001"); // argument order of LoginByPasswordAct
        // Waiting for the toast ensures the failed response has been handled before the flag set
        // by loginFailed is checked.
        waitForToast("密码错误");
        assertTrue(failed);

        // The same presenter is reused; only showLoginResult fills loggedIn, so loginSucceed alone
        // would not end the wait.
        login.login("secret12", "13911110001");
        waitUntil("the login", () -> loggedIn != null);
        assertLoggedInAs("13911110001");
    }
}
