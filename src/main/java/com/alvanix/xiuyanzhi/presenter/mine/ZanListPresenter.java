/*
 * Loads one page of Zan entries for a user, nests the payload under "items", parses it into Zan
 * and passes it to showZanList. Failure messages go to requestFailed. The request uses the
 * HttpImpl singleton directly.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IZanListPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.Zan;
import com.mibelio.basic_network.utils.JsonUtil;

public class ZanListPresenter extends BasePresenter<IZanListPresenter.IZanListView>
        implements IZanListPresenter<IZanListPresenter.IZanListView> {

    final String TAG = ZanListPresenter.class.getSimpleName();
    /**
     * userId comes before page here, the reverse of the other paged calls, and is passed to
     * myZanList in the same order.
     */
    @Override
    public void myZanList(String userId, int page) {
        HttpImpl.getInstance() .postObservable( HttpImpl.getInstance().getApiClient().myZanList(userId,page),
                (String body)-> {

                    // The wrapper gives Zan a JSON object whose "items" key holds the raw payload;
                    // [] becomes {"items":[]}.
                    body="{\"items\":"+body+"}";
                    Zan  zan  = JsonUtil.getInstance().parseJsonStrToObj(body,Zan.class);
                    if(getView()!=null){
                        getView().showZanList(zan);
                    }
                }, (String code, String message)-> {
                    // With no view attached, the failure is dropped without any message.
                    if(getView()!=null){
                        getView().requestFailed(message);
                    }

                });
    }
}
