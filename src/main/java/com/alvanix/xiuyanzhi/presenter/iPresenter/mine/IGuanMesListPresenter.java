/*
 * Declares one paged request whose result reaches the view as a MyMessageList, or as an error text
 * through requestFailed.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.MyMessageList;

/**
 * Pages through messages for userId.
 */
public interface IGuanMesListPresenter<T extends IView> extends IBasePresenter<T> {

    /**
     * userId comes before page here, the reverse of myFrans and myFollow.
     */
    void myMessageList(String userId,int page);

    interface IMessageView extends IView {
        void showMessageList(MyMessageList myMessageList);
        void requestFailed(String errorMsg);
    }
}
