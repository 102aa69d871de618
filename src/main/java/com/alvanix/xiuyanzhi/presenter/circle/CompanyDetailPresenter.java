/*
 * Loads a company profile and its works for the detail screen. Both calls go through
 * httpIml.postObservable and deliver to the view only while it is attached. Failures are passed to
 * requestFailed with the server message, so here, unlike in CirclePresenter, the screen decides
 * how to show an error.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.ICompanyDetailPresenter;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.Works;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for a company's profile and its first page of works. Arguments go to Api in order.
 */
public class CompanyDetailPresenter extends BasePresenter<ICompanyDetailPresenter.ICircleView>
        implements ICompanyDetailPresenter<ICompanyDetailPresenter.ICircleView> {

    /**
     * (viewer uid, grade, profile uid) fills Api's (uid, type, m_uid). The reply is one object,
     * parsed directly as a Company.Item.
     */
    @Override
    public void getCompanyDetail(String uid, int type, String mUid) {
        // The profile reply comes from the Api call named getMoteOrPhotoDetail, with type passed
        // through as given.
        Observable result = httpIml.getApiClient().getMoteOrPhotoDetail(uid, type, mUid);
        httpIml.postObservable(result, jsonString -> {
            Company.Item item = JsonUtil.getInstance().parseJsonStrToObj(jsonString, Company.Item.class);
            if (getView() != null) {
                getView().showData(item);
            }
        }, (code, message) -> {
            // Once detached, a late failure is dropped and the screen shows nothing for it.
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
            // Example: an empty reply [] becomes {"items":[]} and is parsed the same way as a full
            // page.
            Works works = JsonUtil.getInstance().parseJsonStrToObj(str, Works.class);
            if (getView() != null) {
                getView().showWorksData(works);
            }
        }, (code, message) -> {
            // Same failure path as the profile call, so one requestFailed handler on the screen
            // covers both requests.
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
