/*
 * Drives a password reset in three server calls: it fetches a safe code for display, requests a
 * phone verification code for a mobile number, and submits the code with the new password. Each
 * call parses or ignores the response string, then reports to IFindPasswordView. The presenter
 * keeps no state between calls, so whatever links them, such as the safeKey or the code the user
 * typed, is passed in by the caller.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IFindPasswordPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.SafeCode;
import com.mibelio.basic_network.utils.JsonUtil;

public class FindPasswordPresenter extends BasePresenter<IFindPasswordPresenter.IFindPasswordView> implements IFindPasswordPresenter<IFindPasswordPresenter.IFindPasswordView> {
    final String TAG = "FindPasswordPresenter";

    @Override
    public void getSafeCode() {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().getSafeCode(),
                        (response -> {

                            SafeCode data = JsonUtil.getInstance().parseJsonStrToObj(response, SafeCode.class);
                            if (getView() != null) {
                                getView().showSafeCode(data);
                            }

                        }), ((code, message) -> {
                            // Failure only toasts; the view is not told.
                            ToastUtils.show(message);
                        }));
    }

    @Override
    public void getPhoneCode(String mobile, int type, String safeKey) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().getPhoneCode(mobile, type, safeKey),
                        (response -> {

                            // The response body is not read. Reaching this callback is enough to
                            // count as success, which is reported as true.
                            if (getView() != null) {
                                getView().getResultOfCode(true);
                            }

                        }), ((code, message) -> {
                            // The toast sits inside the view check, so with no view a failure is
                            // silent.
                            if (getView() != null) {
                                ToastUtils.show(message);
                                getView().getResultOfCode(false);
                            }
                        }));
    }

    @Override
    public void find(String code, String password, String mobile) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().findPwd(code, password, mobile),
                        (response -> {

                            if (getView() != null) {
                                getView().getResultOfFind(true);
                            }

                        }), ((c, message) -> {
                            // The failure code parameter is named c because a lambda parameter may
                            // not reuse the name of the method's own code parameter.
                            if (getView() != null) {
                                ToastUtils.show(message);
                                getView().getResultOfFind(false);
                            }
                        }));
    }
}
