/*
 * Sends a new nickname for a user, parses the reply as the updated UserInfo for showUpdate, and
 * reports failure by message only; both callbacks skip a detached view.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyNicknamePresenter;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

public class ModifyNicknamePresenter extends BasePresenter<IModifyNicknamePresenter.IUserInfoView> implements IModifyNicknamePresenter<IModifyNicknamePresenter.IUserInfoView> {

    final String TAG = "ModifyNicknamePresenter";

    @Override
    public void updateNickneme(String userId, String nickName) {
        // The interface method updateNickneme forwards to the client's updateNickname, passing
        // nickName unchecked, so an empty name reaches the server.
        httpIml.postObservable(httpIml.getApiClient().updateNickname(userId,nickName),data ->{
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
