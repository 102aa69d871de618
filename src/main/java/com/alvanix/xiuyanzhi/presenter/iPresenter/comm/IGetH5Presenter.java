/*
 * Declares a presenter that fetches an H5 response by one string id for showData.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.H5;

/**
 * 获取H5
 *
 */
public interface IGetH5Presenter<T extends IView> extends IBasePresenter<T> {

    interface IGetH5View extends IView {
        void showData(H5 h5);
    }

    void getH5(String id);
}
