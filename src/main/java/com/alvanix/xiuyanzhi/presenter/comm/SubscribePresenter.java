/*
 * Sends the followFans request for userId, toId and mid after calling checkLogin. A success makes
 * no callback at all, and a failure only shows the server message as a toast, so the view is never
 * notified either way.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ISubscribePresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;

import rx.Observable;

public class SubscribePresenter extends BasePresenter<ISubscribePresenter.ISubscribeView>
        implements ISubscribePresenter<ISubscribePresenter.ISubscribeView> {

    final String TAG = "SubscribePresenter";

    @Override
    public void followFans(String userId, String toId,String mid) {
        // The return value of checkLogin, if it has one, is not used, so the request below is
        // built right after it.
        checkLogin();
        Observable result = httpIml.getApiClient().followFans(userId,toId, mid);
        httpIml.postObservable(result, new HttpImpl.OnSuccessListener() {
            @Override
            public void onSuccess(String jsonString) {

            }
        }, new HttpImpl.onFailListener() {
            @Override
            public void onFailed(String code, String message) {
                ToastUtils.show(message);
            }
        });
    }

}
