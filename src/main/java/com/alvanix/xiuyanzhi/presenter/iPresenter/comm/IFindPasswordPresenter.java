/*
 * Declares password recovery in three requests: getSafeCode, getPhoneCode and find. The view has
 * showSafeCode taking a SafeCode, and boolean results for the code request and the recovery.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.SafeCode;

/**
 * 找回密码
 *
 */
public interface IFindPasswordPresenter<T extends IView> extends IBasePresenter<T> {

    interface IFindPasswordView extends IView {
        void showSafeCode(SafeCode safeCode);

        void getResultOfCode(boolean success);

        void getResultOfFind(boolean success);
    }

    /**
     * Takes code first, then password, with phone last.
     */
    void find(String code, String password, String phone);

    void getPhoneCode(String phone, int type, String safeKey);

    void getSafeCode();
}
