/*
 * Supports the welcome flow with three requests: loading index tabs, saving profile fields, and
 * refreshing the stored token. Successes either go to the attached view or are written as
 * SharedManager flags, ISBINDPHONE after a profile update and TOKEN after getToken. Failures are
 * shown as toasts, and only updateUserInfo also tells the view.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IWelcomePresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class WelcomePresenter extends BasePresenter<IWelcomePresenter.IWelcomeView>
        implements IWelcomePresenter<IWelcomePresenter.IWelcomeView> {

    final String TAG = "WelcomePresenter";

    @Override
    public void getIndexTab(String type, String uid) {
        Observable result = httpIml.getApiClient().getTags(type, uid);
        httpIml.postObservable(result, jsonString -> {
            // The bare body is wrapped under an items key so it parses into IndexTab; a body of
            // [a,b] is parsed as {"items":[a,b]}.
            String str = "{\"items\":" + jsonString + "}";
            IndexTab mIndexTab = JsonUtil.getInstance().parseJsonStrToObj(str, IndexTab.class);
            if (getView() != null) {
                getView().showIndexTab(mIndexTab);
            }
        }, (code, message) -> ToastUtils.show(message));
    }

    @Override
    public void updateUserInfo(String city, String area, String uid, int grade, String birthday,
                               String token, int sex, String tags, String province) {
        Observable result = httpIml.getApiClient().updateUserInfo(city, area, uid, grade, birthday,
                token, sex, tags, province);
        httpIml.postObservable(result, jsonString -> {
            // On success the view, if still attached, is told first, and then the ISBINDPHONE flag
            // is set to true.
            if (getView() != null) {
                getView().success();
            }
            // This flag is written whether or not a view is still attached.
            SharedManager.setFlag("ISBINDPHONE", true);
        }, (code, message) -> {
            ToastUtils.show(message);
            if (getView() != null) {
                getView().fail();
            }
        });
    }

    @Override
    public void getToken(String userId,String token) {
        // This method goes through HttpImpl.getInstance() instead of the httpIml field the other
        // two methods use.
        Observable result = HttpImpl.getInstance().getApiClient().getUserInfo(userId, token);
        HttpImpl.getInstance().postObservable(result, jsonString -> {
            LoginUserRes loginUserRes = JsonUtil.getInstance().parseJsonStrToObj(jsonString, LoginUserRes.class);
            // The token is read from the parsed LoginUserRes and stored under TOKEN; nothing is
            // passed to the view.
            SharedManager.setFlag("TOKEN", loginUserRes.token);
        }, (code, message) -> ToastUtils.show(message));
    }
}
