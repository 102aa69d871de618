/*
 * Declares a home presenter with two independent requests. getIndexTab is answered through
 * showIndexTab with an IndexTab, and getVersion through showVersion with UpdateData.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.UpdateData;

public interface IHomePresenter<T extends IView> extends IBasePresenter<T> {
    void getIndexTab(String type, String uid);
    /**
     * isDebug is a String, not a boolean, so the caller supplies its text form.
     */
    void getVersion(String client,String isDebug);

    interface IHomeView extends IView {
        void showIndexTab(IndexTab indexTab);
        void showVersion(UpdateData updateData);
    }
}
