package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Identification;

/**
 * Loads the user's check data using only the user id. The view gets the data or an error text.
 */
public interface IIdentificationPresenter<T extends IView> extends IBasePresenter<T> {
    void perCheckData(String userId);
    interface IUserInfoView extends IView {
        void showData(Identification identification);
        void fail(String errorMsg);
    }
}
