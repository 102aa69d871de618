package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexTab;

import okhttp3.MultipartBody;

/**
 * Organisation check: loads the index tabs and uploads company details.
 */
public interface IOrgCheckPresenter<T extends IView> extends IBasePresenter<T> {
    void getIndexTab(String type, String uid);
    /**
     * cardFront, cardBack and image1 are file parts, and the rest are strings. Keep the
     * order, since same-typed arguments swap silently.
     */
    void uploadCompanyData(String uid,String name,String card,String company,
                           MultipartBody.Part cardFront,MultipartBody.Part cardBack,String content,String tags,MultipartBody.Part image1,
                           String province,String city,String area,String address,String type);
    interface IOrgCheckView extends IView {
        void showIndexTab(IndexTab indexTab);
        void uploadSucceed();
        void requestFail(String errorMsg);
    }
}
