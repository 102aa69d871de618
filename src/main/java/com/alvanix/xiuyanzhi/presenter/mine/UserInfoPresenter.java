/*
 * Loads and updates data for a user's profile screen: user details, a page of their works, their
 * messages and a new background image. getUserInfo and myMessage go through the HttpImpl
 * singleton, while myWorks and updateBackImg use the inherited httpIml. getUserInfo also saves the
 * token returned in the reply under the shared "TOKEN" flag. Every failure goes to requestFailed
 * when a view is attached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IUserInfoPresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.ImgUrl;
import com.mibelio.basic_network.resp.IndexList;
import com.mibelio.basic_network.resp.MyMessage;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

import okhttp3.MultipartBody;

import rx.Observable;

public class UserInfoPresenter extends BasePresenter<IUserInfoPresenter.IUserInfoView>
        implements IUserInfoPresenter<IUserInfoPresenter.IUserInfoView> {

    final String TAG = UserInfoPresenter.class.getSimpleName();



    @Override
    public void getUserInfo(String userId, String token) {
        // The userId and token go out with the request, and the token read from the reply is then
        // saved.
        HttpImpl.getInstance() .postObservable( HttpImpl.getInstance().getApiClient().getUserInfo(userId,token),
                (String body)-> {
                    UserInfo userInfo = JsonUtil.getInstance().parseJsonStrToObj(body, UserInfo.class);
                    // The token is saved before the view check, so it is stored even when no view
                    // is attached to receive the data.
                    SharedManager.setFlag("TOKEN",userInfo.token);
                    if(getView()!=null){
                        getView().showData(userInfo);
                    }

                }, (String code, String message)-> {
                    if(getView()!=null){
                        getView().requestFailed(message);
                    }
                });
    }

    @Override
    public void myWorks(int page, String userId) {
        Observable observable=httpIml.getApiClient().myWorks(page,userId);
        httpIml.postObservable(observable, (String body)->{
            // Works arrive as a bare payload and are nested under "items" so they parse into
            // IndexList; [] becomes {"items":[]}.
            body="{\"items\":"+body+"}";
            IndexList indexList= JsonUtil.getInstance().parseJsonStrToObj(body,IndexList.class);
            if(getView()!=null){
                getView().showWorksData(indexList);
            }
        }, (String code, String message)-> {
            if(getView()!=null){
                getView().requestFailed(message);
            }
        });

    }

    @Override
    public void myMessage(String userId) {
        HttpImpl.getInstance() .postObservable( HttpImpl.getInstance().getApiClient().myMessage(userId),
                (String body)-> {
                    // Messages are parsed from the body as it is, without the "items" wrapper that
                    // the list calls use.
                    MyMessage mymessage = JsonUtil.getInstance().parseJsonStrToObj(body,MyMessage.class);
                    if(getView()!=null){
                        getView().showMessage(mymessage);
                    }

                }, (String code, String message)-> {
                    if(getView()!=null){
                        getView().requestFailed(message);
                    }
                });
    }

    @Override
    public void updateBackImg(String userId, MultipartBody.Part file) {
        Observable observable = httpIml.getApiClient().updateBackImg(userId, file);
        httpIml.postObservable(observable, (String body)-> {
            // The whole ImgUrl object is passed to the view, not just its url field.
            ImgUrl imgUrl = JsonUtil.getInstance().parseJsonStrToObj(body,ImgUrl.class);
            if(getView()!=null){
                getView().undateSucceed(imgUrl);
            }
        }, (String code, String message)-> {

            if(getView()!=null){
                getView().requestFailed(message);
            }
        });
    }
}
