/*
 * Declares a paged organization list. getCompanyList takes only a page number, and the view's
 * showData takes a whole Company response rather than one item.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Company;

/**
 * 机构列表
 */
public interface ICompanyListPresenter<T extends IView> extends IBasePresenter<T> {

    interface ICircleView extends IView {
        void requestFailed(String message);

        void showData(Company company);
    }

    void getCompanyList(int page);
}
