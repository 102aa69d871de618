package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Zan;

/**
 * Loads a page of the Zan list. userId comes before page, as in the comment list.
 */
public interface IZanListPresenter<T extends IView> extends IBasePresenter<T> {
    void myZanList(String userId,int page);
    interface IZanListView extends IView{
        void requestFailed(String errorMsg);

        void showZanList(Zan zan);
    }
}
