/*
 * Declares cash-account operations. getBindCash loads BindInfo for showData, settingCash binds by
 * openid, unionid and type and reports bindSucceed, and doWithdraw reports withdrawSucceed.
 * requestFail carries the error text for any of them.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.BindInfo;

public interface IBindInfoPresenter<T extends IView> extends IBasePresenter<T> {
    void getBindCash(String userId);
    /**
     * All four parameters are Strings, so argument order is not checked by the compiler.
     */
    void settingCash(String userId,String openid,String unionid, String type);
    /**
     * price is a String, sent as the caller typed it.
     */
    void doWithdraw(String userId,String price,String openid);
    interface IUserInfoView extends IView {
        void showData(BindInfo bindInfo);
        void requestFail(String errorMsg);
        void bindSucceed();
        void withdrawSucceed();
    }
}
