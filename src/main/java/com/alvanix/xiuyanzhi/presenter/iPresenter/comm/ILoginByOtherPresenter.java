/*
 * Declares third-party login: thirdLogin takes six strings, and the view has only loginSucceed
 * with a LoginUserRes. getPhoneInfo passes five device-description strings.
 */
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
        void loginSucceed(LoginUserRes loginUser);
    }

    void getPhoneInfo(String deviceType, String deviceName, String version, String clientType, String uuid);

    void thirdLogin(String unionId, String openId, String userName, String avatar, String gender, String from);
}
