/*
 * Declares two profile edits. updateSex returns UserInfo through sexSucceed, and updatePhoto
 * uploads one image part and gets a String back through showUpdatePhoto.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.UserInfo;

import okhttp3.MultipartBody;

public interface IUserDetailPresenter<T extends IView> extends IBasePresenter<T> {
    /**
     * sex comes before userId here, while updatePhoto puts userId first.
     */
    void updateSex(String sex, String userId);
    void updatePhoto(String userId, MultipartBody.Part image);
    interface IUserInfoView extends IView {
        void sexSucceed(UserInfo userInfo);
        void showUpdatePhoto(String imgUrl);
        void requestFailed(String errorMsg);
    }
}
