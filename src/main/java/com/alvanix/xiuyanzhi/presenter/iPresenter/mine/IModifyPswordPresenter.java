/*
 * Declares a password change that takes the old password, the new one twice and the user id last.
 * The result comes back as UserInfo or an error text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.UserInfo;

public interface IModifyPswordPresenter<T extends IView> extends IBasePresenter<T> {
    void updatePwd(String oldPwd, String newPwd, String newPwd2,String userId);
    interface IUserInfoView extends IView {
        void showUpdate(UserInfo userInfo);
        void requestFailed(String errorMsg);
    }
}
