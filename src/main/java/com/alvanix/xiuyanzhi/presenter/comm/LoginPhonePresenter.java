/*
 * Runs phone-number login in three steps: it fetches a safe code, requests a phone verification
 * code, then logs in with that code. It also offers a third-party login that chains into
 * getUserInfo. Both login paths end by writing the profile to SharedManager under the keys TOKEN,
 * UID, NICK_NAME, AVATAR_URL, NEW_USER and PHONE. Phone login reports through showLoginResult or
 * loginFailed, and the third-party chain through loginSucceed. The presenter holds no state of its
 * own, so the safeKey, mobile number and code must be carried between calls by the view.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import android.text.TextUtils;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ILoginPhonePresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.mibelio.basic_network.resp.SafeCode;
import com.mibelio.basic_network.resp.ThirdLogin;
import com.mibelio.basic_network.utils.JsonUtil;

public class LoginPhonePresenter extends BasePresenter<ILoginPhonePresenter.ILoginView> implements ILoginPhonePresenter<ILoginPhonePresenter.ILoginView> {

    final String TAG = "LoginPhonePresenter";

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
                            // A safe-code failure only toasts; the view gets no call.
                            ToastUtils.show(message);
                        }));
    }

    @Override
    public void getPhoneCode(String mobile, int type, String safeKey) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().getPhoneCode(mobile, type, safeKey),
                        (response -> {

                            // Success is judged by reaching this callback. The body is ignored,
                            // and true is reported.
                            if (getView() != null) {
                                getView().getResultOfCode(true);
                            }

                        }), ((code, message) -> {
                            // With no view, a failed code request neither toasts nor reports.
                            if (getView() != null) {
                                ToastUtils.show(message);
                                getView().getResultOfCode(false);
                            }
                        }));
    }

    @Override
    public void login(String code, String mobile) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().loginPhone(code, mobile),
                        (response -> {

                            LoginUserRes data = JsonUtil.getInstance().parseJsonStrToObj(response, LoginUserRes.class);

                            // All checks and writes are inside this view check, so a response with
                            // no view stores nothing and shows nothing.
                            if (getView() != null) {


                                // TextUtils.isEmpty is true for both null and "". A success
                                // response missing either the uid or the token therefore becomes
                                // loginFailed with a fixed toast, before anything is stored.
                                if (TextUtils.isEmpty(data.uid) || TextUtils.isEmpty(data.token)) {
                                    getView().loginFailed();
                                    ToastUtils.show("数据有误");
                                    return;
                                }

                                SharedManager.setFlag("TOKEN", data.token);
                                SharedManager.setFlag("UID", data.uid);
                                SharedManager.setFlag("NICK_NAME", data.nickname);
                                SharedManager.setFlag("AVATAR_URL", data.photo);
                                SharedManager.setFlag("NEW_USER", data.newUser);
                                SharedManager.setFlag("PHONE", data.telephone);
                                // Only this path marks ISBINDPHONE as true; thirdLogin and
                                // getUserInfo leave it as it was.
                                SharedManager.setFlag("ISBINDPHONE", true);
                                getView().showLoginResult(data);
                            }

                        }), ((code1, message) -> {
                            // The failure code parameter is named code1 because a lambda parameter
                            // cannot reuse the name of the enclosing method's code parameter. The
                            // toast below shows even when the view is gone.
                            if (getView() != null) {
                                getView().loginFailed();
                            }

                            ToastUtils.show(message);
                        }));
    }

    @Override
    public void thirdLogin(String unionid, String openid, String userName, String avatar, String gender, String from) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().thirdLogin(unionid, openid, userName, avatar, gender, from),
                        (response -> {

                            ThirdLogin data = JsonUtil.getInstance().parseJsonStrToObj(response, ThirdLogin.class);

                            // Only the uid and token from the third-party response are used. The
                            // token is passed on here rather than stored.
                            getUserInfo(data.uid, data.token);

                        }), ((code, message) -> {
                            ToastUtils.show(message);
                        }));
    }

    /**
     * This method is public and can be used on its own with a known uid and token. The writes
     * happen regardless of the view. TOKEN is taken from the argument, so it matches what
     * thirdLogin received.
     */
    public void getUserInfo(String uid, String token) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().getUserInfo(uid, token),
                        (response -> {

                            LoginUserRes data = JsonUtil.getInstance().parseJsonStrToObj(response, LoginUserRes.class);

                            SharedManager.setFlag("UID", data.uid);
                            SharedManager.setFlag("NICK_NAME", data.nickname);
                            SharedManager.setFlag("AVATAR_URL", data.photo);
                            SharedManager.setFlag("NEW_USER", data.newUser);
                            SharedManager.setFlag("PHONE", data.telephone);
                            SharedManager.setFlag("TOKEN", token);

                            if (getView() != null) {
                                getView().loginSucceed(data);
                            }
                        }), ((code, message) -> {
                            // On failure nothing is written and no view method is called, so the
                            // view is never told that this step failed.
                            ToastUtils.show(message);
                        }));
    }
}
