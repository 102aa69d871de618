package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexTab;

import okhttp3.MultipartBody;

/**
 * Personal check: loads the index tabs and uploads identity details with seven file parts.
 */
public interface IPersonCheckPresenter<T extends IView> extends IBasePresenter<T> {
    void getIndexTab(String type, String uid);
    /**
     * The MultipartBody.Part arguments share one type, so a swapped pair still compiles. Keep
     * their order exact.
     */
    void uploadData(String trueName, String number, String phoneNumber, MultipartBody.Part identity_img,
                    MultipartBody.Part identity_img2,String address,String cid,
                    MultipartBody.Part dound,MultipartBody.Part medical_photo,
                    MultipartBody.Part passport,MultipartBody.Part cometo_photo,MultipartBody.Part visa,String frType);
    interface IPersonCheckView extends IView {
        void showIndexTab(IndexTab indexTab);
        void uploadSucceed();
        void requestFail(String errorMsg);
    }
}
