package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.UserInfo;

/**
 * Sends height, weight, weibo, age and weixin together as strings. The refreshed UserInfo returns via
 * showUpdate.
 */
public interface ICommModifyPresenter<T extends IView> extends IBasePresenter<T> {
    void tallOrWeight(String userId,String shengao,String tizhong, String weibo,String age,String weixin);
    interface IUserInfoView extends IView {
        void showUpdate(UserInfo userInfo);
        void requestFailed(String errorMsg);
    }
}
