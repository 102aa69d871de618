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
     * identity_img, identity_img2 and dound are file parts, and the rest are strings. Keep the
     * order, since same-typed arguments swap silently.
     */
    void uploadCompanyData(String companyName,String companyCode,String licenseNumber,String identity,
                           MultipartBody.Part identity_img,MultipartBody.Part identity_img2,String phone,String cityName,MultipartBody.Part dound,
                           String frType,String cid,String bankName,String bank,String address);
    interface IOrgCheckView extends IView {
        void showIndexTab(IndexTab indexTab);
        void uploadSucceed();
        void requestFail(String errorMsg);
    }
}
