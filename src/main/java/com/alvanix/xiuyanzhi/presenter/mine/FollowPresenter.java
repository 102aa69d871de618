/*
 * Fetches one page of the accounts the user follows, reusing the Fans response type, and hands the
 * parsed result or the failure message to the view while it is attached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IFollowPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.Fans;
import com.mibelio.basic_network.utils.JsonUtil;

public class FollowPresenter extends BasePresenter<IFollowPresenter.ISubscribeView> implements IFollowPresenter<IFollowPresenter.ISubscribeView> {
    final String TAG = "FollowPresenter";

    @Override
    public void myFollow(int pageIndex,String userId) {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().myFollow(pageIndex,userId),data ->{
            // This is the same wrapping as the fans list, so a body [a] is parsed from
            // {"items":[a]} and both lists share one parse shape.
            String listitem = "{\"items\":"+data+"}";
            Fans fans = JsonUtil.getInstance().parseJsonStrToObj(listitem, Fans.class);
            if (getView()!=null){
                getView().showData(fans);
            }
        },(code,msg) ->{
            if (getView()!= null){
                getView().requestFailed(msg);
            }
        });
    }
}
