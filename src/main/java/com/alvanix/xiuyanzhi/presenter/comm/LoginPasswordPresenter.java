/*
 * Handles mobile-and-password login and third-party login. Both end by writing the user's profile
 * to SharedManager under fixed keys (TOKEN, UID, NICK_NAME, AVATAR_URL, NEW_USER, PHONE) and
 * calling back the view. Password login gets everything from one response, validates it, and
 * reports through showLoginResult or loginFailed. Third-party login chains thirdLogin into
 * getUserInfo and reports through loginSucceed. Errors are toasted, and only password login also
 * tells the view that it failed.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import android.text.TextUtils;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ILoginPasswordPresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.mibelio.basic_network.resp.ThirdLogin;
import com.mibelio.basic_network.utils.JsonUtil;

public class LoginPasswordPresenter extends BasePresenter<ILoginPasswordPresenter.ILoginView> implements ILoginPasswordPresenter<ILoginPasswordPresenter.ILoginView> {

    final String TAG = "LoginPasswordPresenter";

    @Override
    public void login(String password, String mobile) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().loginPassword(password, mobile),
                        (response -> {

                            LoginUserRes data = JsonUtil.getInstance().parseJsonStrToObj(response, LoginUserRes.class);

                            // Validation and all SharedManager writes sit inside this check, so a
                            // response that arrives with no view stores nothing.
                            if (getView() != null) {


                                // A response without a uid or token counts as a failure even
                                // though the request succeeded. For example, a uid of "" or a null
                                // token leads to loginFailed and a fixed toast, and nothing is
                                // stored.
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
                                // Within this class, ISBINDPHONE is set to true only by this path;
                                // the third-party path leaves it untouched.
                                SharedManager.setFlag("ISBINDPHONE", true);
                                getView().showLoginResult(data);
                            }

                        }), ((code, message) -> {
                            // The toast below runs outside this check, so a failure is shown even
                            // with no view.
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
                            // The token is not saved here. getUserInfo receives it as an argument
                            // and writes TOKEN together with the profile.
                            getUserInfo(data.uid, data.token);

                        }), ((code, message) -> {
                            ToastUtils.show(message);
                        }));
    }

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
                            // TOKEN comes from the argument, not from the user-info response, so
                            // the value from thirdLogin is the one stored.
                            SharedManager.setFlag("TOKEN", token);

                            if (getView() != null) {
                                getView().loginSucceed(data);
                            }
                        }), ((code, message) -> {
                            ToastUtils.show(message);
                        }));
    }
}
