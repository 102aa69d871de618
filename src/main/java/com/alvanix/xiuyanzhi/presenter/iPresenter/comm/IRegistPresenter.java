/*
 * Declares registration with getSafeCode and getPhoneCode, as in password recovery. The view gets
 * booleans from getResultOfRegist and getResultOfCode, and a SafeCode from showSafeCode.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.SafeCode;

/**
 * 注册
 *
 */
public interface IRegistPresenter<T extends IView> extends IBasePresenter<T> {

    interface IRegistView extends IView {
        void getResultOfRegist(boolean success);

        void getResultOfCode(boolean success);

        void showSafeCode(SafeCode safeCode);
    }

    /**
     * Phone comes first here, then password and code.
     */
    void regist(String phone, String password, String code);

    void getPhoneCode(String phone, int type, String safeKey);

    void getSafeCode();
}
