/*
 * Declares login by phone code, with the same login result callbacks as password login. It also
 * has the safe-code and phone-code requests and callbacks shared with registration and password
 * recovery.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.mibelio.basic_network.resp.SafeCode;

/**
 * 手机号获取验证码登陆
 *
 */
public interface ILoginPhonePresenter<T extends IView> extends IBasePresenter<T> {

    interface ILoginView extends IView {
        void showSafeCode(SafeCode safeCode);

        void getResultOfCode(boolean success);

        void loginFailed();

        void loginSucceed(LoginUserRes loginUser);

        void showLoginResult(LoginUserRes user);
    }

    /**
     * Code comes before phone, the reverse of getPhoneCode, which takes phone first.
     */
    void login(String code, String phone);

    void thirdLogin(String unionId, String openId, String userName, String avatar, String gender, String from);

    void getPhoneCode(String phone, int type, String safeKey);

    void getSafeCode();
}
