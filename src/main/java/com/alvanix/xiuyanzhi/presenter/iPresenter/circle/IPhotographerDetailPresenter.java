/*
 * Declares a presenter for one photographer profile with detail, works and dynamic fetches. The
 * view has showData for a single Photographer.Item, showWorksData for Works, showDynamicData for
 * Dynamic, and requestFailed with a message.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.Photographer;
import com.mibelio.basic_network.resp.Works;

/**
 * 约拍-摄影师
 */
public interface IPhotographerDetailPresenter<T extends IView> extends IBasePresenter<T> {

    interface ICircleView extends IView {
        void requestFailed(String message);

        void showData(Photographer.Item item);

        void showWorksData(Works works);

        void showDynamicData(Dynamic dynamic);
    }

    /**
     * Same order as the model and organization detail fetches: viewer uid, int type, profile mUid.
     */
    void getPhotographerDetail(String uid, int type, String mUid);

    void getUserWorks(int page, String uid, String mUid);

    /**
     * Unlike getUserWorks, this takes only the profile's uid, not the viewer's.
     */
    void getUserDynamic(int page, String uid);
}
