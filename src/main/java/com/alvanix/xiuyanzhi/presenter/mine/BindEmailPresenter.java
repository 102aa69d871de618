package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IBindEmailPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.SafeCode;
import com.mibelio.basic_network.utils.JsonUtil;

/**
 * Presenter for binding an email. It uses the inherited httpIml client for sending and the
 * HttpImpl singleton for the safe code.
 */
public class BindEmailPresenter extends BasePresenter<IBindEmailPresenter.IUserInfoView> implements IBindEmailPresenter<IBindEmailPresenter.IUserInfoView> {
    final String TAG = "BindEmailPresenter";

    @Override
    public void sendEmail(String email, int type, String safeKey,String userId) {
        // All four values are forwarded unchanged. On success the response body is ignored and the
        // view, if still attached, is only told the email was sent.
        httpIml.postObservable(httpIml.getApiClient().sendEmail(email, type, safeKey, userId), result -> {
            if (getView()!=null){
                getView().sendSusseed();
            }
        }, (code, msg) -> {
            if (getView()!=null){
                getView().requestFailed(msg);
            }
        });
    }

    @Override
    public void getSafeCode() {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().getSafeCode(), resp -> {
            SafeCode safeCode = JsonUtil.getInstance().parseJsonStrToObj(resp,SafeCode.class);
            // Like the send callback, this one skips the update when no view is attached.
            if (getView()!=null){
                getView().showSafeCode(safeCode);
            }
        }, (code, msg) -> {
            if (getView()!=null){
                getView().requestFailed(msg);
            }
        });
    }
}
