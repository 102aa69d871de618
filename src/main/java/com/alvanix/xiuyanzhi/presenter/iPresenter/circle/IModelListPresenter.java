/*
 * Declares a paged model list. getModleList takes a page number, and the view's showData receives
 * a whole Model response.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Model;

/**
 * 约拍——模特列表
 */
public interface IModelListPresenter<T extends IView> extends IBasePresenter<T> {

    interface ICircleView extends IView {
        void requestFailed(String message);

        void showData(Model model);
    }

    void getModleList(int page);
}
