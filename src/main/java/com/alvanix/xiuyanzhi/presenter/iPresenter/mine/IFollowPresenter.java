/*
 * Declares a paged follow list that reuses the Fans response type. myFollow takes page before
 * userId, and the view gets showData or requestFailed.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Fans;

public interface IFollowPresenter<T extends IView> extends IBasePresenter<T> {
    void myFollow(int page, String userId);
    interface ISubscribeView extends IView {
        void showData(Fans fans);
        void requestFailed(String errorMsg);
    }
}
