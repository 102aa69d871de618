package com.alvanix.xiuyanzhi.presenter.iPresenter.circle;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Dynamic;

public interface IYanYouDynamicListPresenter<T extends IView> extends IBasePresenter<T> {
    interface ICircleView extends IView {
        void requestFailed(String message);

        void showData(Dynamic yanyouDynamic);
    }

    /**
     * The caller passes type 1 and its user id with each page.
     */
    void getYanYouDynamicList(int type, int page,String uid);
}
