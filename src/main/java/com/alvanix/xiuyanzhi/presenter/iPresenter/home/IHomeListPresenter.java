package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexList;

/**
 * Loads one page of the index list, filtered by type, tag and address, for the given user.
 */
public interface IHomeListPresenter<T extends IView> extends IBasePresenter<T> {
    void indexDataList(int page, String type, String tagId, String addr, String userId);

    interface IHomeListView extends IView {
        void showIndexList(IndexList index);

        /**
         * Carries no message, unlike most failure callbacks here, so the view supplies its own
         * text.
         */
        void requestFailed();
    }
}
