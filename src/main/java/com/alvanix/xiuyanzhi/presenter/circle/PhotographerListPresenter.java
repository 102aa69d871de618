/*
 * Asks for one page of photographers for the stored user, parses the wrapped array reply into a
 * Photographer and shows it through showPhotographer; a failure passes only its message to
 * requestFailed.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IPhotographerListPresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.Photographer;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for one page of the photographer list, asked for the logged-in "UID" with type 1.
 */
public class PhotographerListPresenter extends BasePresenter<IPhotographerListPresenter.ICircleView>
        implements IPhotographerListPresenter<IPhotographerListPresenter.ICircleView> {

    @Override
    public void getPhotographerList(int page) {
        // SharedManager is read on every call, so the uid sent is the one stored at that moment,
        // not at construction.
        Observable result = httpIml.getApiClient().getCirclePhotographer(page, SharedManager.getStringFlag("UID"), 1);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Photographer.
            String str = "{\"items\":" + jsonString + "}";
            // E.g. [{...}] becomes {"items":[{...}]}, the shape Photographer is parsed from.
            Photographer photographer = JsonUtil.getInstance().parseJsonStrToObj(str, Photographer.class);
            if (getView() != null) {
                getView().showPhotographer(photographer);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
