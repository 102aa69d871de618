/*
 * Fetches one page of the user's fans and passes it to the view as a Fans object, or passes the
 * failure message, in each case only while a view is attached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IFansPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.Fans;
import com.mibelio.basic_network.utils.JsonUtil;

public class FansPresenter extends BasePresenter<IFansPresenter.IFansView> implements IFansPresenter<IFansPresenter.IFansView> {
    final String TAG = "FansPresenter";

    @Override
    public void myFrans(int pageIndex, String userId) {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().myFrans(pageIndex,userId),data ->{
            // The raw body is nested under an items key so it can be parsed as a Fans object; a
            // body of [x,y] becomes {"items":[x,y]}.
            String listitem = "{\"items\":"+data+"}";
            Fans fans = JsonUtil.getInstance().parseJsonStrToObj(listitem, Fans.class);
            if (getView()!=null){
                getView().showData(fans);
            }
        },(code,msg) ->{
            if(getView()!=null){
                getView().requestFailed(msg);
            }
        });
    }

}
