/*
 * Loads a photographer profile page through three separate requests: the profile, a page of works
 * and a page of dynamics. None depends on another, and each result goes to its own view method.
 * All failures share requestFailed and carry only the message, the code being dropped.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IPhotographerDetailPresenter;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.Photographer;
import com.mibelio.basic_network.resp.Works;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for a photographer's profile and its first page of dynamics and works. Arguments go
 * to Api in order.
 */
public class PhotographerDetailPresenter extends BasePresenter<IPhotographerDetailPresenter.ICircleView>
        implements IPhotographerDetailPresenter<IPhotographerDetailPresenter.ICircleView> {

    /**
     * (viewer uid, grade, profile uid) fills Api's (uid, type, m_uid). The reply is one object,
     * parsed directly as a Photographer.Item.
     */
    @Override
    public void getPhotographerDetail(String uid, int type, String mUid) {
        // The same Api call as ModelDetailPresenter's profile; here the single-object reply is
        // parsed as Photographer.Item without any wrapping.
        Observable result = httpIml.getApiClient().getMoteOrPhotoDetail(uid, type, mUid);
        httpIml.postObservable(result, jsonString -> {
            Photographer.Item item = JsonUtil.getInstance().parseJsonStrToObj(jsonString, Photographer.Item.class);
            // The reply comes later than the call, so the view is checked again and the result
            // dropped when it is gone.
            if (getView() != null) {
                getView().showData(item);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }

    /**
     * (page, viewer uid, profile uid) fills Api's (page, uid, m_uid).
     */
    @Override
    public void getUserWorks(int page, String uid, String mUid) {
        // Sends the page with both uids; the page number is passed as given, so the caller keeps
        // track of which page comes next.
        Observable result = httpIml.getApiClient().getUserWorks(page, uid, mUid);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Works.
            String str = "{\"items\":" + jsonString + "}";
            // E.g. [{...},{...}] becomes {"items":[{...},{...}]} before parsing.
            Works works = JsonUtil.getInstance().parseJsonStrToObj(str, Works.class);
            if (getView() != null) {
                getView().showWorksData(works);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }

    /**
     * (page, profile uid) fills Api's (page, uid).
     */
    @Override
    public void getUserDynamic(int page, String uid) {
        // Only the profile uid goes with the page here; no viewer uid is sent.
        Observable result = httpIml.getApiClient().getUserDynamic(page, uid);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Dynamic.
            String str = "{\"items\":" + jsonString + "}";
            Dynamic dynamic = JsonUtil.getInstance().parseJsonStrToObj(str, Dynamic.class);
            if (getView() != null) {
                getView().showDynamicData(dynamic);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
