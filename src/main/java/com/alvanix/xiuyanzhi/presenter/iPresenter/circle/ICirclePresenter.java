package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.IndexAds;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Photographer;

/**
 * 圈子
 *
 */
public interface ICirclePresenter<T extends IView> extends IBasePresenter<T> {

    /**
     * All circle callbacks arrive on one view, each with its own response type.
     */
    interface ICircleView extends IView {
        void showDynamic(Dynamic dynamic);

        void showAds(IndexAds ads);

        void showPhotographer(Photographer photographer);

        void showCompany(Company company);

        void showModel(Model model);

        /**
         * Yan you entries reuse the Model response type, the same one models use.
         */
        void showYanYou(Model yanyou);

    }

    void getIndexAds(String position);

    /**
     * Only the dynamic and new user fetches take a user id; photographer, company and model fetches
     * take just a page.
     */
    void getCircleDynamic(int type, int page, String uid);

    void getCirclePhotographer(int page);

    void getCircleCompany(int page);

    void getCircleModel(int page);

    /**
     * type is an int, passed before page.
     */
    void getCircleNewUser(int type, int page, String uid);


}
