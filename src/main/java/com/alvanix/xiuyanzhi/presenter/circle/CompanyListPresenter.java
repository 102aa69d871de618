/*
 * Sends one request per call for a page of companies, wraps the array reply so it parses as a
 * Company, and passes the result, or only the failure message, to the view when getView() still
 * returns one.
 */
package com.alvanix.xiuyanzhi.presenter.circle;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.ICompanyListPresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

/**
 * Presenter for one page of the company list, asked for the logged-in "UID" with type 1.
 */
public class CompanyListPresenter extends BasePresenter<ICompanyListPresenter.ICircleView>
        implements ICompanyListPresenter<ICompanyListPresenter.ICircleView> {

    @Override
    public void getCompanyList(int page) {
        // The uid is read from SharedManager on each call, so it follows whoever is stored at that
        // moment.
        Observable result = httpIml.getApiClient().getCircleCompany(page, SharedManager.getStringFlag("UID"), 1);
        httpIml.postObservable(result, jsonString -> {
            // The bare array body is wrapped under "items" to fit Company.
            String str = "{\"items\":" + jsonString + "}";
            // E.g. the body [{...},{...}] is parsed as {"items":[{...},{...}]}.
            Company company = JsonUtil.getInstance().parseJsonStrToObj(str, Company.class);
            if (getView() != null) {
                getView().showData(company);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
