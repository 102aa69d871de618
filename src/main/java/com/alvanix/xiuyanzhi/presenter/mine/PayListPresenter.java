/*
 * Loads one page of the user's account records filtered by type, wraps the reply as {"items": ...}
 * for PayList and passes it to showData. On failure it shows a toast with the message and, when a
 * view is attached, calls requestFail with no arguments.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IPayListPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.PayList;
import com.mibelio.basic_network.utils.JsonUtil;

public class PayListPresenter extends BasePresenter<IPayListPresenter.IPayListView>
        implements IPayListPresenter<IPayListPresenter.IPayListView> {

    final String TAG = PayListPresenter.class.getSimpleName();
    @Override
    public void myAccountList(int page, String userId,int type) {
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().myAccountList(page, userId,type),
                (String body) ->{
                    // A payload of [] becomes {"items":[]} before PayList parses it.
                    body="{\"items\":"+body+"}";
                    PayList data = JsonUtil.getInstance().parseJsonStrToObj(body, PayList.class);
                    if(getView()!=null){
                        getView().showData(data);
                    }
                }, (String code, String message) ->{
                    // The toast sits outside the null check, so it is shown even when no view is
                    // attached.
                    ToastUtils.show(message);
                    if(getView()!=null){
                        getView().requestFail();
                    }
                });
    }
}
