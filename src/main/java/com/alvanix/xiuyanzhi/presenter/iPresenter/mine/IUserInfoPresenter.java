/*
 * Declares profile requests that share one view. getUserInfo takes a token with the user id and is
 * answered by showData, and myMessage by showMessage. myWorks loads an IndexList page for
 * showWorksData, and updateBackImg uploads an image answered by undateSucceed with an ImgUrl.
 * requestFailed is the view's only error callback.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.ImgUrl;
import com.mibelio.basic_network.resp.IndexList;
import com.mibelio.basic_network.resp.MyMessage;
import com.mibelio.basic_network.resp.UserInfo;

import okhttp3.MultipartBody;

public interface IUserInfoPresenter<T extends IView> extends IBasePresenter<T> {
    void getUserInfo(String userId, String token);
    void myMessage(String userId);
    void myWorks(int page, String userId);
    void updateBackImg(String userId, MultipartBody.Part image);
    interface IUserInfoView extends IView {
        void showData(UserInfo userInfo);
        void showWorksData(IndexList indexList);
        void undateSucceed(ImgUrl imgUrl);
        void requestFailed(String errorMsg);
        void showMessage(MyMessage myMessage);
    }
}
