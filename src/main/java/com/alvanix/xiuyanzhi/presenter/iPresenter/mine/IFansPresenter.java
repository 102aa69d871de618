/*
 * Declares a paged fans request. myFrans takes page before userId, and the view receives a Fans
 * result or an error text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Fans;

public interface IFansPresenter<T extends IView> extends IBasePresenter<T> {
    void myFrans(int page, String userId);
    interface IFansView extends IView {
        void showData(Fans fans);
        void requestFailed(String errorMsg);
    }
}
