/*
 * Declares email binding. getSafeCode delivers a SafeCode through showSafeCode, while sendEmail
 * takes a safeKey besides email, type and userId and reports sendSusseed or requestFailed.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.SafeCode;

public interface IBindEmailPresenter<T extends IView> extends IBasePresenter<T> {
    void getSafeCode();
    void sendEmail(String email,int type,String safeKey,String userId);
    interface IUserInfoView extends IView {
        void showSafeCode(SafeCode safeCode);
        void sendSusseed();
        void requestFailed(String errorMsg);
    }
}
