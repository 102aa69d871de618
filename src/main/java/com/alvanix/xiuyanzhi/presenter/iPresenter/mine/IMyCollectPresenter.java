/*
 * Declares a paged request whose view receives a MyCollect through showData or an error text
 * through requestFailed.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.MyCollect;

/**
 * Loads one page of collected items.
 */
public interface IMyCollectPresenter<T extends IView> extends IBasePresenter<T> {
    /**
     * page precedes userId here, the opposite of messageComment and myZanList.
     */
    void myCollects(int page, String userId);
    interface ICollectView extends IView {
        void showData(MyCollect myCollect);
        void requestFailed(String errorMsg);
    }
}
