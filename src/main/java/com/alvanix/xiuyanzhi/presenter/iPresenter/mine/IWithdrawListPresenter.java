/*
 * Declares a paged withdrawal list. myWithdrawList takes page before userId, and the view has a
 * single callback, showData, which receives a WithdrawList.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.WithdrawList;

public interface IWithdrawListPresenter<T extends IView> extends IBasePresenter<T> {
    void myWithdrawList(int page, String userId);

    interface IWithdrawView extends IView{
        void showData(WithdrawList withdrawList);
    }
}
