/*
 * Declares phone binding. getSafeCode delivers a SafeCode, and getPhoneCode takes a phone, an int
 * type and a safeKey, reporting a boolean through getResultOfCode. bindPhone submits phone, code,
 * from and userId, answered by showUpdate with UserInfo.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.SafeCode;
import com.mibelio.basic_network.resp.UserInfo;

public interface IBindPhonePresenter<T extends IView> extends IBasePresenter<T> {
    void getSafeCode();
    void getPhoneCode(String phone,int type,String safeKey);
    void bindPhone(String phone,String code,String from, String userId);
    interface IUserInfoView extends IView{
        void showUpdate(UserInfo userInfo);
        void requestFailed(String errorMsg);
        void getResultOfCode(boolean isSucceed);
        void showSafeCode(SafeCode safeCode);
    }
}
