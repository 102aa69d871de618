/*
 * Loads one page of the activity feed and shows it as a Dynamic, or passes the failure message to
 * the view; the caller supplies every argument.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IYanYouDynamicListPresenter;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for one page of the users' activity feed.
 */
public class YanYouDynamicListPresenter extends BasePresenter<IYanYouDynamicListPresenter.ICircleView>
        implements IYanYouDynamicListPresenter<IYanYouDynamicListPresenter.ICircleView> {

    /**
     * Passed on in order: the caller's (1, page, uid) fills Api's (type, page, uid).
     */
    @Override
    public void getYanYouDynamicList(int type, int page, String uid) {
        // Unlike the list presenters, nothing is read from SharedManager here: type, page and uid
        // all come from the caller.
        Observable result = httpIml.getApiClient().getCircleDynamic(type, page, uid);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Dynamic.
            String str = "{\"items\":" + jsonString + "}";
            Dynamic dynamic = JsonUtil.getInstance().parseJsonStrToObj(str, Dynamic.class);
            if (getView() != null) {
                getView().showData(dynamic);
            }
        }, (code, message) -> {
            // Only the message reaches the view; the code argument is dropped, and nothing is
            // shown if the view is gone.
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
