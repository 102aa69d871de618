/*
 * Declares a presenter for one model profile with three fetches: detail, works and dynamics. The
 * view has a matching show callback for each: a single Model.Item, Works and Dynamic.
 * requestFailed carries a message.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Works;

/**
 * 约拍-模特详情
 */
public interface IModelDetailPresenter<T extends IView> extends IBasePresenter<T> {

    interface ICircleView extends IView {
        void requestFailed(String message);

        void showData(Model.Item item);

        void showWorksData(Works works);

        void showDynamicData(Dynamic dynamic);
    }

    /**
     * Same argument order as the organization and photographer detail fetches: viewer uid, int
     * type, profile mUid.
     */
    void getModelDetail(String uid, int type, String mUid);

    void getUserWorks(int page, String uid, String mUid);

    /**
     * Unlike getUserWorks, the dynamic fetch takes only the profile's uid, not the viewer's.
     */
    void getUserDynamic(int page, String uid);
}
