/*
 * Declares a presenter for one organization profile. Its view has showData taking a single
 * Company.Item, showWorksData taking Works, and requestFailed carrying a message.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.Works;

/**
 * 机构详情
 */
public interface ICompanyDetailPresenter<T extends IView> extends IBasePresenter<T> {

    interface ICircleView extends IView {
        void requestFailed(String message);

        void showData(Company.Item item);

        void showWorksData(Works works);
    }

    /**
     * uid is the viewer, type the grade and mUid the profile shown.
     */
    void getCompanyDetail(String uid, int type, String mUid);

    /**
     * Page comes first, then the viewer's uid and the profile's mUid.
     */
    void getUserWorks(int page, String uid, String mUid);
}
