/*
 * Fetches one page of the user's collected items and hands the parsed MyCollect to the view, or
 * the failure message to requestFailed. The request goes through the HttpImpl singleton directly,
 * not an inherited client field.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IMyCollectPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.MyCollect;
import com.mibelio.basic_network.utils.JsonUtil;

public class MyCollectPresenter extends BasePresenter<IMyCollectPresenter.ICollectView>
        implements IMyCollectPresenter<IMyCollectPresenter.ICollectView> {

    final String TAG = MyCollectPresenter.class.getSimpleName();

    @Override
    public void myCollects(int page, String userId) {
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().myCollectIImg(page, userId),
                (String body) ->{
                    // The payload becomes the value of "items" so MyCollect can hold it; page and
                    // userId pass to the API unchanged.
                    body="{\"items\":"+body+"}";
                    MyCollect collect=JsonUtil.getInstance().parseJsonStrToObj(body,MyCollect.class);
                    // Guarded because no view may be attached when the callback runs; without the
                    // check the call would throw.
                    if(getView()!=null){
                        getView().showData(collect);
                    }
                }, (String code, String message) ->{
                    // Failures are reported only through the view, so with no view attached the
                    // message is dropped.
                    if(getView()!=null) {
                        getView().requestFailed(message);
                    }

                });
    }
}
