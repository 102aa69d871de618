/*
 * Fetches a page of models for the stored user and gives the view either a parsed Model or the
 * failure message; the error code is dropped.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IModelListPresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for one page of the model list, asked for the logged-in "UID" with type 1.
 */
public class ModelListPresenter extends BasePresenter<IModelListPresenter.ICircleView>
        implements IModelListPresenter<IModelListPresenter.ICircleView> {

    @Override
    public void getModleList(int page) {
        // Page goes through unchanged; the uid comes from SharedManager at call time, so a user
        // change is picked up by the next page.
        Observable result = httpIml.getApiClient().getCircleModle(page, SharedManager.getStringFlag("UID"), 1);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Model.
            String str = "{\"items\":" + jsonString + "}";
            Model model = JsonUtil.getInstance().parseJsonStrToObj(str, Model.class);
            // Checked at reply time, since the view may be gone by then; the result is then
            // dropped.
            if (getView() != null) {
                getView().showData(model);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
