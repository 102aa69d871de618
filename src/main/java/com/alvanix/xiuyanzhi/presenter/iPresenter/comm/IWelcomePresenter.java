/*
 * Declares the launch screen presenter with token, index tab and profile update requests. The view
 * has no-argument success and fail calls and showIndexTab taking an IndexTab.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexTab;

/**
 * 启动页
 *
 */
public interface IWelcomePresenter<T extends IView> extends IBasePresenter<T> {
    interface IWelcomeView extends IView {
        void success();

        void fail();

        void showIndexTab(IndexTab tab);
    }

    void getToken(String userId, String token);

    /**
     * type is a String here, not an int, and uid follows it.
     */
    void getIndexTab(String type, String uid);

    /**
     * Nine positional arguments; grade and sex are ints, and tags is one String.
     */
    void updateUserInfo(String city, String area, String uid, int grade, String birthday, String token, int sex, String tags, String province);
}
