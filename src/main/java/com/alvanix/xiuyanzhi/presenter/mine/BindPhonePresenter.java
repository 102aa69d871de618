/*
 * Drives phone binding in three calls: getSafeCode fetches a SafeCode for the view, getPhoneCode
 * asks the server to send an SMS code, and bindPhone submits the number with that code. The order
 * between them is left to the view, which passes safeKey and smsCode back in. Success and failure
 * reach the view only while it is attached, and a successful bind also records a flag in
 * SharedManager.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IBindPhonePresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.SafeCode;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

public class BindPhonePresenter extends BasePresenter<IBindPhonePresenter.IUserInfoView> implements IBindPhonePresenter<IBindPhonePresenter.IUserInfoView> {
    final String TAG = "BindPhonePresenter";

    @Override
    public void bindPhone(String phone, String smsCode, String from,String userId) {
        // bindPhone uses the inherited httpIml client, while the other two methods take
        // HttpImpl.getInstance() directly.
        httpIml.postObservable(httpIml.getApiClient().bindPhone(phone,smsCode,from,userId), data -> {
            UserInfo userInfo = JsonUtil.getInstance().parseJsonStrToObj(data, UserInfo.class);
            if (getView() != null) {
                getView().showUpdate(userInfo);
            }
            // ISBINDPHONE is set only on a successful bind, after a view still attached has shown
            // the updated user.
            SharedManager.setFlag("ISBINDPHONE",true);
        }, (code, msg) -> {
            if (getView() != null) {
                getView().requestFailed(msg);
            }
        });
    }

    @Override
    public void getSafeCode() {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().getSafeCode(), resp -> {
            SafeCode safeCode = JsonUtil.getInstance().parseJsonStrToObj(resp,SafeCode.class);
            if (getView()!=null){
                getView().showSafeCode(safeCode);
            }
        }, (code, msg) -> {
            // The view shows the failure and ends the loading it started for the send.
            if (getView() != null) {
                getView().requestFailed(msg);
            }
        });
    }

    @Override
    public void getPhoneCode(String phone, int type, String safeKey) {
        HttpImpl instance = HttpImpl.getInstance();
        // Success carries no data, so the view only learns true or false through getResultOfCode.
        instance.postObservable(instance.getApiClient().getPhoneCode(phone,type,safeKey),data ->{
            if (getView()!= null){
                getView().getResultOfCode(true);
            }
        },(code,msg) ->{
            // The toast and the false result are both skipped when the view has detached, so a
            // late failure is silent.
            if(getView()!=null){
                ToastUtils.show(msg);
                getView().getResultOfCode(false);
            }
        });
    }
}
