/*
 * Backs the registration screen with three requests through the shared HttpImpl instance: fetching
 * a SafeCode, requesting a phone code with a safeKey, and registering with phone, password and
 * code. Results go to the view as a parsed SafeCode or as a true or false outcome. Failures show
 * the server message as a toast.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IRegistPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.SafeCode;
import com.mibelio.basic_network.utils.JsonUtil;

public class RegistPresenter extends BasePresenter<IRegistPresenter.IRegistView> implements IRegistPresenter<IRegistPresenter.IRegistView> {

    final String TAG = "RegistPresenter";

    @Override
    public void getSafeCode() {
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().getSafeCode(), jsonString -> {
            SafeCode safeCode = JsonUtil.getInstance().parseJsonStrToObj(jsonString, SafeCode.class);
            if (getView() != null) {
                getView().showSafeCode(safeCode);
            }
        }, (code, message) -> ToastUtils.show(message));
    }


    @Override
    public void getPhoneCode(String phone, int type, String safeKey) {
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().getPhoneCode(phone, type, safeKey), new HttpImpl.OnSuccessListener() {
            @Override
            public void onSuccess(String jsonString) {
                if (getView() != null) {
                    getView().getResultOfCode(true);
                }
            }
        }, (code, message) -> {
            if (getView() != null) {
                // Here both the toast and the false result happen only while a view is attached,
                // unlike the failure path in getSafeCode.
                ToastUtils.show(message);
                getView().getResultOfCode(false);
            }
        });
    }

    @Override
    public void regist(String phone, String password, String code) {
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().userRegist(phone, password, code), new HttpImpl.OnSuccessListener() {
            @Override
            public void onSuccess(String jsonString) {
                if (getView() != null) {
                    getView().getResultOfRegist(true);
                }
            }
        }, (code1, message) -> {
            if (getView() != null) {
                ToastUtils.show(message);
                getView().getResultOfRegist(false);
            }
        });
    }

}
