/*
 * Sends a user's new introduce text and shows the server's returned UserInfo through showUpdate,
 * or passes the failure message to requestFailed. A response that arrives after the view detaches
 * is dropped.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyIntroducePresenter;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

public class ModifyIntroducePresenter extends BasePresenter<IModifyIntroducePresenter.IUserInfoView> implements IModifyIntroducePresenter<IModifyIntroducePresenter.IUserInfoView> {
    final String TAG = "ModifyIntroducePresenter";

    @Override
    public void updateIntroduce(String userId, String introduce) {
        // introduce is forwarded as given, with no length or empty check here.
        httpIml.postObservable(httpIml.getApiClient().updateIntroduce(userId,introduce),data ->{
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
