package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.UserInfo;

/**
 * Submits feedback with content and userId. The view receives a UserInfo or an error text.
 */
public interface ISubjectionPresenter<T extends IView> extends IBasePresenter<T> {
    void addFeedback(String content, String userId);
    interface IUserInfoView extends IView {
        void showUpdate(UserInfo userInfo);

        void requestFailed(String errorMsg);
    }
}
