package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.LoginUserRes;

/**
 * 通过第三方登录
 *
 */
public interface ILoginByOtherPresenter<T extends IView> extends IBasePresenter<T> {

    interface ILoginByOtherView extends IView {
        /**
         * loginSucceed is the only callback, so no failure reaches this view.
         */
        void loginSucceed(LoginUserRes loginUser);
    }

    /**
     * The parameter is spelled catpcha.
     */
    void getPhoneInfo(String openId, String refreshToken, String phone, String token, String catpcha);

    void thirdLogin(String openId, String unionId, String phone, String nickName, String type, String optional);
}
