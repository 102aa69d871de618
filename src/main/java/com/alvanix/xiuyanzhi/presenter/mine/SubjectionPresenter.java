/*
 * Sends the user's feedback text through the inherited httpIml and, on success, parses the reply
 * as UserInfo and passes it to showUpdate. Failure messages go to requestFailed when a view is
 * attached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.ISubjectionPresenter;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class SubjectionPresenter extends BasePresenter<ISubjectionPresenter.IUserInfoView>
        implements ISubjectionPresenter<ISubjectionPresenter.IUserInfoView> {

    final String TAG = SubjectionPresenter.class.getSimpleName();


    @Override
    public void addFeedback(String content, String userId) {
  Observable observable=httpIml.getApiClient().addFeedback(content,userId);
        httpIml.postObservable(observable, (String body) ->{
            // Unlike the list calls, the body is parsed as it is, with no "items" wrapper, so it
            // must already be a JSON object matching UserInfo.
            UserInfo info= JsonUtil.getInstance().parseJsonStrToObj(body,UserInfo.class);
            if(getView()!=null){
                getView().showUpdate(info);
            }
        }, (String code, String message) ->{
            if(getView()!=null){
                getView().requestFailed(message);
            }
        });
    }
}
