/*
 * Declares a paged photographer list. getPhotographerList takes only a page, and the view's
 * callback is showPhotographer, not showData as in the other list views.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Photographer;

/**
 * 约拍-摄影师列表
 */
public interface IPhotographerListPresenter<T extends IView> extends IBasePresenter<T> {

    interface ICircleView extends IView {
        void requestFailed(String message);

        void showPhotographer(Photographer photographer);
    }

    void getPhotographerList(int page);
}
