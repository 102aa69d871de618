/*
 * Submits a password change with the old password, the new one and its repeat, and on success
 * hands the returned UserInfo to showUpdate. Failures pass only the message, and a detached view
 * gets nothing.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyPswordPresenter;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

public class ModifyPswordPresenter extends BasePresenter<IModifyPswordPresenter.IUserInfoView> implements IModifyPswordPresenter<IModifyPswordPresenter.IUserInfoView> {

    final String TAG = "ModifyPswordPresenter";

    @Override
    public void updatePwd(String oldPwd, String newPwd, String newPwd2, String userId) {
        // newPwd and newPwd2 are both sent as given, with no comparison between them here.
        httpIml.postObservable(httpIml.getApiClient().updatePwd(oldPwd,newPwd,newPwd2,userId),data->{
            UserInfo userInfo = JsonUtil.getInstance().parseJsonStrToObj(data,UserInfo.class);
            if (getView()!=null){
                getView().showUpdate(userInfo);
            }
        },(code,msg) ->{
            if (getView()!=null){
                getView().requestFailed(msg);
            }
        });
    }
}
