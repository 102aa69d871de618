/*
 * Declares a paged account list filtered by an int type. The view gets a PayList through showData,
 * and requestFail carries no error text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.PayList;

public interface IPayListPresenter<T extends IView> extends IBasePresenter<T> {
    void myAccountList(int page, String userId,int type);

    interface IPayListView extends IView{
        void showData(PayList payList);
        void requestFail();
    }
}
