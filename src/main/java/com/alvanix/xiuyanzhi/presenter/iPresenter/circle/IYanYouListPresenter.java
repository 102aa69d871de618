package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Model;

/**
 * 约拍-约友列表
 */
public interface IYanYouListPresenter<T extends IView> extends IBasePresenter<T> {

    interface ICircleView extends IView {
        void requestFailed(String message);

        /**
         * Yan you entries use the Model response type.
         */
        void showData(Model yanyou);
    }

    /**
     * The caller passes type 1 and its user id here, unlike the model and photographer lists.
     */
    void getYanYouList(int type, int page, String uid);

}
