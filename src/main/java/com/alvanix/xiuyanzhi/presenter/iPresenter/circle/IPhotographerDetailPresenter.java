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

    /**
     * Same callback shape as the model detail view, but the item is Photographer.Item.
     */
    interface ICircleView extends IView {
        void requestFailed(String message);

        void showData(Photographer.Item item);

        void showWorksData(Works works);

        void showDynamicData(Dynamic dynamic);
    }

    void getPhotographerDetail(String id, int page, String token);

    void getUserWorks(int userType, String ids, String token);

    /**
     * Unlike getUserWorks, this takes no token.
     */
    void getUserDynamic(int userType, String ids);
}
