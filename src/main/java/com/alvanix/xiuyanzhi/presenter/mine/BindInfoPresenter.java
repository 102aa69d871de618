/*
 * Requests the user's cash-binding info, saves a new binding and submits withdrawals, each as one
 * asynchronous call through the HttpImpl client. Only the info lookup parses its response, into
 * BindInfo; the other two calls treat any success as enough. Every callback first checks that a
 * view is still attached, so a response arriving after the screen is gone is dropped. Every
 * failure passes only the server message to requestFail and discards the code.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IBindInfoPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.BindInfo;
import com.mibelio.basic_network.utils.JsonUtil;

public class BindInfoPresenter extends BasePresenter<IBindInfoPresenter.IUserInfoView> implements IBindInfoPresenter<IBindInfoPresenter.IUserInfoView> {
    final String TAG = "BindInfoPresenter";

    @Override
    public void getBindCash(String userId) {
        HttpImpl instance = HttpImpl.getInstance();
        // The raw response string is parsed straight into BindInfo with no items wrapping, unlike
        // the list presenters.
        instance.postObservable(instance.getApiClient().getBindCash(userId), data -> {
            BindInfo bindInfo = JsonUtil.getInstance().parseJsonStrToObj(data, BindInfo.class);
            if (getView() != null) {
                getView().showData(bindInfo);
            }
        }, (code, msg) -> {
            if (getView() != null) {
                getView().requestFail(msg);
            }
        });
    }

    @Override
    public void settingCash(String userId, String openid, String unionid, String type) {
        HttpImpl instance = HttpImpl.getInstance();
        // openid, unionid and type are forwarded as given, and the response body is ignored on
        // success.
        instance.postObservable(instance.getApiClient().settingCash(userId,openid,unionid,type),data->{
            if (getView() != null) {
                getView().bindSucceed();
            }
        },(code, msg) ->{
            if (getView() != null) {
                getView().requestFail(msg);
            }
        });
    }

    @Override
    public void doWithdraw(String userId, String price, String openid) {
        HttpImpl instance = HttpImpl.getInstance();
        // price is sent as the caller's string, with no parsing or range check here.
        instance.postObservable(instance.getApiClient().doWithdraw(userId,price,openid),data ->{
            if (getView() != null) {
                getView().withdrawSucceed();
            }
        },(code, msg) ->{
            if (getView() != null) {
                getView().requestFail(msg);
            }
        });
    }
}
