/*
 * Declares a personal check flow. getIndexTab loads tabs for showIndexTab, and uploadData sends
 * identity strings, tags and file parts, answered by uploadSucceed or by requestFail with an error
 * text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexTab;

import okhttp3.MultipartBody;

public interface IPersonCheckPresenter<T extends IView> extends IBasePresenter<T> {
    void getIndexTab(String type, String uid);
    /**
     * Seven parameters are MultipartBody.Part and the rest are Strings. Same-typed neighbours swap
     * without a compile error, so keep the declared order.
     */
    void uploadData(String uid, String username, String card, MultipartBody.Part cardFront,
                    MultipartBody.Part cardBack,String content,String tags,
                    MultipartBody.Part image1,MultipartBody.Part image2,
                    MultipartBody.Part image3,MultipartBody.Part image4,MultipartBody.Part image5,String type);
    interface IPersonCheckView extends IView {
        void showIndexTab(IndexTab indexTab);
        void uploadSucceed();
        void requestFail(String errorMsg);
    }
}
