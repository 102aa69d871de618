package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.UserInfo;

/**
 * Sends type, weight, height and key together as strings. The refreshed UserInfo returns via
 * showUpdate.
 */
public interface ICommModifyPresenter<T extends IView> extends IBasePresenter<T> {
    void tallOrWeight(String token,String type,String weight, String height,String userId,String key);
    interface IUserInfoView extends IView {
        void showUpdate(UserInfo userInfo);
        void requestFailed(String errorMsg);
    }
}
