/*
 * Loads one page of the user's message list, parses it into MyMessageList and hands it to
 * showMessageList, or passes the failure message to requestFailed. Both callbacks are skipped when
 * no view is attached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IGuanMesListPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.MyMessageList;
import com.mibelio.basic_network.utils.JsonUtil;

public class GuanMesListPresenter extends BasePresenter<IGuanMesListPresenter.IMessageView> implements IGuanMesListPresenter<IGuanMesListPresenter.IMessageView> {
    final String TAG = "GuanMesListPresenter";

    @Override
    public void myMessageList(String userId, int pageIndex) {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().myMessageList(userId,pageIndex),data ->{
            // The body becomes the items value of a new object, so [m1] turns into {"items":[m1]},
            // matching MyMessageList.
            String listitem = "{\"items\":"+data+"}";
            MyMessageList myMessageList = JsonUtil.getInstance().parseJsonStrToObj(listitem,MyMessageList.class);
            if (getView()!= null){
                getView().showMessageList(myMessageList);
            }
        },(code,msg) ->{
            if (getView()!= null){
                getView().requestFailed(msg);
            }
        });
    }
}
