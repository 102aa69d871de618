/*
 * Loads one page of the home feed for the given page, type, tagId, addr and userId, and hands it
 * to the view as an IndexList. A failure is reported without any detail.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomeListPresenter;
import com.mibelio.basic_network.resp.IndexList;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class HomeListPresenter extends BasePresenter<IHomeListPresenter.IHomeListView>
        implements IHomeListPresenter<IHomeListPresenter.IHomeListView> {

    final String TAG = "HomeListPresenter";

    @Override
    public void indexDataList(int page, String type, String tagId, String addr, String userId) {
        Observable result = httpIml.getApiClient().indexDataList(page, type, tagId, addr, userId);
        httpIml.postObservable(result, jsonString -> {
            // The bare body is wrapped as the value of an items key so the parser can fill
            // IndexList; a body of [a,b] becomes {"items":[a,b]}.
            String str = "{\"items\":" + jsonString + "}";
            IndexList mIndexList = JsonUtil.getInstance().parseJsonStrToObj(str, IndexList.class);
            if (getView() != null) {
                getView().showIndexList(mIndexList);
            }
        }, (code, message) -> {
            if (getView() != null) {
                // Both code and message are dropped, so the view only learns that the request
                // failed.
                getView().requestFailed();
            }
        });
    }
}
