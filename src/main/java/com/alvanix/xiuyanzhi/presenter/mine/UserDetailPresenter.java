/*
 * Updates two profile fields through the inherited httpIml: updatePhoto uploads an image part, and
 * updateSex sends the new value. A photo success passes only the returned URL string to the view,
 * while a sex success passes the whole parsed UserInfo. Either failure goes to requestFailed when
 * a view is attached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IUserDetailPresenter;
import com.mibelio.basic_network.resp.ImgUrl;
import com.mibelio.basic_network.resp.UserInfo;
import com.mibelio.basic_network.utils.JsonUtil;

import okhttp3.MultipartBody;

import rx.Observable;

public class UserDetailPresenter extends BasePresenter<IUserDetailPresenter.IUserInfoView>
        implements IUserDetailPresenter<IUserDetailPresenter.IUserInfoView> {
    final String TAG = UserDetailPresenter.class.getSimpleName();

    @Override
    public void updatePhoto(String userId, MultipartBody.Part file) {
        Observable observable = httpIml.getApiClient().updatePhoto(userId, file);

        httpIml.postObservable(observable, (String body)->{
            // The reply is parsed directly as ImgUrl, and only its url field reaches the view.
            ImgUrl imgUrl=JsonUtil.getInstance().parseJsonStrToObj(body,ImgUrl.class);
            if(getView()!=null){
                getView().showUpdatePhoto(imgUrl.url);
            }
        }, (String code, String message)-> {
            if(getView()!=null){
                getView().requestFailed(message);
            }

        });


    }

    @Override
    public void updateSex(String sex, String userId) {
        Observable observable = httpIml.getApiClient().updateSex(sex,userId);
        httpIml.postObservable(observable, (String body)->{
            // Parsed as a bare UserInfo object, with no "items" wrapping.
            UserInfo info= JsonUtil.getInstance().parseJsonStrToObj(body,UserInfo.class);
            if(getView()!=null){
                getView().sexSucceed(info);
            }
        }, (String code, String message)-> {
            if(getView()!=null){
                getView().requestFailed(message);
            }

        });
    }
}
