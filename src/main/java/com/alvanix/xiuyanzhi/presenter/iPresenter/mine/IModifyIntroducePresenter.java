/*
 * Declares a single update of the user's introduce text. The view gets the refreshed UserInfo
 * through showUpdate or an error text through requestFailed.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.UserInfo;

public interface IModifyIntroducePresenter<T extends IView> extends IBasePresenter<T> {
    void updateIntroduce(String userId, String introduce);
    interface IUserInfoView extends IView {
        void showUpdate(UserInfo userInfo);
        void requestFailed(String errorMsg);
    }
}
