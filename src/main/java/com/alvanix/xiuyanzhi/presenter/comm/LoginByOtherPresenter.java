/*
 * Logs a user in through a third-party account in two chained requests. thirdLogin sends the
 * external identity, stores the returned token, then calls getUserInfo with the returned uid and
 * token. getUserInfo writes its response to SharedManager under fixed keys before loginSucceed
 * reaches the view. getPhoneInfo reports device details separately and shares no state with the
 * login chain. Any failure in either login step only toasts, so the view is never told that a
 * login failed.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ILoginByOtherPresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.mibelio.basic_network.resp.ThirdLogin;
import com.mibelio.basic_network.utils.JsonUtil;

public class LoginByOtherPresenter extends BasePresenter<ILoginByOtherPresenter.ILoginByOtherView> implements ILoginByOtherPresenter<ILoginByOtherPresenter.ILoginByOtherView> {

    final String TAG = "LoginByOtherPresenter";

    @Override
    public void thirdLogin(String unionid, String openid, String userName, String avatar, String gender, String from) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().thirdLogin(unionid, openid, userName, avatar, gender, from),
                        (response -> {

                            ThirdLogin data = JsonUtil.getInstance().parseJsonStrToObj(response, ThirdLogin.class);
                            // The token is saved before the user-info request starts, so it is
                            // already stored even if that second request fails.
                            SharedManager.setFlag("TOKEN", data.token);
                            getUserInfo(data.uid, data.token);

                        }), ((code, message) -> {
                            ToastUtils.show(message);
                        }));
    }

    @Override
    public void getPhoneInfo(String deviceType, String deviceName, String version, String clientType, String uuid) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().getPhoneInfo(deviceType, deviceName, version, clientType, uuid),
                        (response -> {

                            if (response.equals("[]") || response.equals("{}")) {

                            } else {

                            }

                        }), ((code, message) -> {
                            ToastUtils.show(message);
                        }));
    }

    /**
     * This method is public, so it can also be called with an existing uid and token. The
     * SharedManager writes happen whether or not a view is present; only the final callback
     * depends on getView(). Unlike the other writes, TOKEN is not written here, so within this
     * class it is stored only by thirdLogin, before this call.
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

                            if (getView() != null) {
                                getView().loginSucceed(data);
                            }
                        }), ((code, message) -> {
                            ToastUtils.show(message);
                        }));
    }
}
