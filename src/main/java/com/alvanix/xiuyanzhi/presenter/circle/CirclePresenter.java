/*
 * Loads the circle tab's data. Each method builds one Api observable and hands it to
 * httpIml.postObservable with a success lambda and a failure lambda. On success the array reply is
 * wrapped into an object, parsed into its response class and passed to the matching show method,
 * if a view is still attached. The photographer, company and model lists use the logged-in UID
 * read at call time; the feed and new-user lists take the uid from the caller.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.ICirclePresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.IndexAds;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Photographer;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for the circle tab: the banner and the five sections. Every reply is a bare array,
 * wrapped as {"items":...} to fit its response class. The view has no failure callback, so a
 * failure only shows the server message as a toast.
 */
public class CirclePresenter extends BasePresenter<ICirclePresenter.ICircleView>
        implements ICirclePresenter<ICirclePresenter.ICircleView> {

    @Override
    public void getIndexAds(String position) {
        // position is passed to Api unchanged.
        Observable result = httpIml.getApiClient().getIndexAds(position);
        httpIml.postObservable(result, jsonString -> {
            // Example: a reply of [{"a":1},{"a":2}] becomes {"items":[{"a":1},{"a":2}]}, so the
            // array lands in the response class's items; an empty reply [] becomes {"items":[]}.
            String str = "{\"items\":" + jsonString + "}";
            IndexAds ads = JsonUtil.getInstance().parseJsonStrToObj(str, IndexAds.class);
            // The reply may arrive after detachView; this check drops it then.
            if (getView() != null) {
                getView().showAds(ads);
            }
        }, (code, message) -> ToastUtils.show(message));
    }

    /**
     * Passed on in order: the caller's (1, page, uid) fills Api's (type, page, uid).
     */
    @Override
    public void getCircleDynamic(int type, int page, String uid) {
        Observable result = httpIml.getApiClient().getCircleDynamic(type, page, uid);
        httpIml.postObservable(result, jsonString -> {
            String str = "{\"items\":" + jsonString + "}";
            Dynamic dynamic = JsonUtil.getInstance().parseJsonStrToObj(str, Dynamic.class);
            if (getView() != null) {
                getView().showDynamic(dynamic);
            }
        }, (code, message) -> ToastUtils.show(message));
    }

    /**
     * The user is the logged-in "UID"; type is 1, as in every circle list call that names one.
     */
    @Override
    public void getCirclePhotographer(int page) {
        // UID is read when the call is made, so a login change affects the next page, not one
        // already in flight.
        Observable result = httpIml.getApiClient().getCirclePhotographer(page, SharedManager.getStringFlag("UID"), 1);
        httpIml.postObservable(result, jsonString -> {
            String str = "{\"items\":" + jsonString + "}";
            Photographer photographer = JsonUtil.getInstance().parseJsonStrToObj(str, Photographer.class);
            if (getView() != null) {
                getView().showPhotographer(photographer);
            }
        }, (code, message) -> ToastUtils.show(message));
    }

    @Override
    public void getCircleCompany(int page) {
        Observable result = httpIml.getApiClient().getCircleCompany(page, SharedManager.getStringFlag("UID"), 1);
        httpIml.postObservable(result, jsonString -> {
            String str = "{\"items\":" + jsonString + "}";
            Company company = JsonUtil.getInstance().parseJsonStrToObj(str, Company.class);
            if (getView() != null) {
                getView().showCompany(company);
            }
        }, (code, message) -> ToastUtils.show(message));
    }

    @Override
    public void getCircleModel(int page) {
        // The Api method is named getCircleModle; its reply is parsed as Model.
        Observable result = httpIml.getApiClient().getCircleModle(page, SharedManager.getStringFlag("UID"), 1);
        httpIml.postObservable(result, jsonString -> {
            String str = "{\"items\":" + jsonString + "}";
            Model model = JsonUtil.getInstance().parseJsonStrToObj(str, Model.class);
            if (getView() != null) {
                getView().showModel(model);
            }
        }, (code, message) -> ToastUtils.show(message));
    }

    /**
     * Passed on in order: the caller's (1, 1, uid) fills Api's (type, page, uid).
     */
    @Override
    public void getCircleNewUser(int type, int page, String uid) {
        Observable result = httpIml.getApiClient().getCircleNewUser(type, page, uid);
        httpIml.postObservable(result, jsonString -> {
            String str = "{\"items\":" + jsonString + "}";
            // The new-user reply uses the same Model class as the model list but is shown through
            // showYanYou.
            Model yanyou = JsonUtil.getInstance().parseJsonStrToObj(str, Model.class);
            if (getView() != null) {
                getView().showYanYou(yanyou);
            }
        }, (code, message) -> ToastUtils.show(message));
    }
}
