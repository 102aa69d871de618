/*
 * Declares a nickname update. updateNickneme sends userId before nickName, and the view receives
 * UserInfo through showUpdate or an error text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.UserInfo;

public interface IModifyNicknamePresenter<T extends IView> extends IBasePresenter<T> {
    void updateNickneme(String userId, String nickName);
    interface IUserInfoView extends IView {
        void showUpdate(UserInfo userInfo);
        void requestFailed(String errorMsg);
    }
}
