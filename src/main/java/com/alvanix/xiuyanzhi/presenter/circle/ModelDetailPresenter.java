/*
 * Runs three independent requests for one profile page: the profile itself, a page of works and a
 * page of dynamics. Each reply is parsed and sent to its own view method, so the calls can run in
 * any order. Failures from all three end in the same requestFailed with only the message, so the
 * view cannot tell which request failed.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IModelDetailPresenter;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Works;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for a model's or a common user's profile, and for the paging of its dynamics and
 * works tabs. Arguments go to Api in order.
 */
public class ModelDetailPresenter extends BasePresenter<IModelDetailPresenter.ICircleView>
        implements IModelDetailPresenter<IModelDetailPresenter.ICircleView> {

    /**
     * (viewer uid, grade, profile uid) fills Api's (uid, type, m_uid). The reply is one object,
     * parsed directly as a Model.Item.
     */
    @Override
    public void getModelDetail(String uid, int type, String mUid) {
        Observable result = httpIml.getApiClient().getMoteOrPhotoDetail(uid, type, mUid);
        httpIml.postObservable(result, jsonString -> {
            // Not wrapped: the profile reply is one object, unlike the two paged lists below.
            Model.Item item = JsonUtil.getInstance().parseJsonStrToObj(jsonString, Model.Item.class);
            // Looked up again when the reply comes, since the view may be gone by then; the result
            // is then dropped.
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
        Observable result = httpIml.getApiClient().getUserWorks(page, uid, mUid);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Works.
            String str = "{\"items\":" + jsonString + "}";
            // E.g. the body [{...},{...}] is parsed from {"items":[{...},{...}]}.
            Works works = JsonUtil.getInstance().parseJsonStrToObj(str, Works.class);
            if (getView() != null) {
                // Works and dynamics go to separate view methods, so each tab gets only its own
                // list.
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
        // Only the profile uid is sent, unlike getUserWorks, which also sends the viewer uid.
        Observable result = httpIml.getApiClient().getUserDynamic(page, uid);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Dynamic.
            String str = "{\"items\":" + jsonString + "}";
            Dynamic dynamic = JsonUtil.getInstance().parseJsonStrToObj(str, Dynamic.class);
            if (getView() != null) {
                getView().showDynamicData(dynamic);
            }
        }, (code, message) -> {
            // The code argument is unused; requestFailed gets only the message.
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
