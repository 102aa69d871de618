package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexTab;

/**
 * Loads all tabs and the user's own tabs, then saves the chosen tag ids with updateTag.
 */
public interface IModifyTagPresenter<T extends IView> extends IBasePresenter<T> {
    void getIndexTab(String type, String uid);
    void getMeTab(String type, String uid);
    void updateTag(String tagIds, String userId);
    /**
     * Both tab loads yield IndexTab but arrive through different callbacks, so the two results
     * stay apart.
     */
    interface IModifyTagView extends IView {
        void showIndexTab(IndexTab indexTab);
        void showMeTab(IndexTab indexTab);
        void updateTagSucceed();
        void requestFail(String errorMsg);
    }
}
