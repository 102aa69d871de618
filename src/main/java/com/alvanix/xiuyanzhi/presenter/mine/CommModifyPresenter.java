/*
 * Submits shengao, tizhong, weibo, age and weixin for a user in one update call, parses the reply
 * into UserInfo and passes it to showUpdate. Failures pass only the message to requestFailed, and
 * both callbacks do nothing once the view has detached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.ICommModifyPresenter;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

public class CommModifyPresenter extends BasePresenter<ICommModifyPresenter.IUserInfoView> implements ICommModifyPresenter<ICommModifyPresenter.IUserInfoView> {
    final String TAG = "CommModifyPresenter";

    @Override
    public void tallOrWeight(String userId, String shengao, String tizhong, String weibo, String age, String weixin) {
        // All six values are sent as strings with no check here.
        httpIml.postObservable(httpIml.getApiClient().tallOrWeight(userId,shengao,tizhong,weibo,age,weixin),data ->{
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
