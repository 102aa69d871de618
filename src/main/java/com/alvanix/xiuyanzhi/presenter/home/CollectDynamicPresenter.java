/*
 * Sends the collectDynamic request for a user and a dynamic, with mid forwarded unchanged. The
 * outcome reaches the attached view as collectSuccess, or as collectFailed carrying the server
 * message; with no view attached, either outcome is dropped.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.ICollectDynamicPresenter;
import com.mibelio.basic_network.newHttp.BaseResp;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.utils.JsonUtil;

public class CollectDynamicPresenter extends BasePresenter<ICollectDynamicPresenter.IHomeView> implements ICollectDynamicPresenter<ICollectDynamicPresenter.IHomeView> {

    final String TAG = "CollectDynamicPresenter";

    /**
     * 动态http--------------------------------------------------------------------------------------------------------
     */

    @Override
    public void collectDynamic(String userId, String dynamicId,String mid) {
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().collectDynamic(userId,dynamicId,mid), jsonString -> {
            BaseResp baseResp = JsonUtil.getInstance().parseJsonStrToObj(jsonString, BaseResp.class);
            if (getView() != null) {
                getView().collectSuccess();
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().collectFailed(message);
            }
        });
    }
}
