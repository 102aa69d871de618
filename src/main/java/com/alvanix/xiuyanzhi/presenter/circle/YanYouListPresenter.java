/*
 * Loads one page of newest users, parses the array reply as a Model, the same type the model list
 * uses, and hands it or the failure message to the view.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IYanYouListPresenter;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for one page of the latest users.
 */
public class YanYouListPresenter extends BasePresenter<IYanYouListPresenter.ICircleView>
        implements IYanYouListPresenter<IYanYouListPresenter.ICircleView> {

    /**
     * Passed on in order: the caller's (1, page, uid) fills Api's (type, page, uid).
     */
    @Override
    public void getYanYouList(int type, int page, String uid) {
        // All three arguments come from the caller; nothing is read from SharedManager here.
        Observable result = httpIml.getApiClient().getCircleNewUser(type, page, uid);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Model.
            String str = "{\"items\":" + jsonString + "}";
            Model yanyou = JsonUtil.getInstance().parseJsonStrToObj(str, Model.class);
            // Skipped when the view is gone by the time the reply comes.
            if (getView() != null) {
                getView().showData(yanyou);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
