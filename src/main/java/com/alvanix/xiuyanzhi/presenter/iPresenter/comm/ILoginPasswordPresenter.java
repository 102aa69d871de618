/*
 * Declares password login plus third-party login. The view has a no-argument loginFailed, and
 * loginSucceed and showLoginResult both take a LoginUserRes.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.LoginUserRes;

/**
 * 密码登陆
 *
 */
public interface ILoginPasswordPresenter<T extends IView> extends IBasePresenter<T> {

    interface ILoginView extends IView {
        void loginFailed();

        void loginSucceed(LoginUserRes loginUser);

        void showLoginResult(LoginUserRes user);
    }

    /**
     * Password comes before phone here.
     */
    void login(String password, String phone);

    void thirdLogin(String unionId, String openId, String userName, String avatar, String gender, String from);
}
