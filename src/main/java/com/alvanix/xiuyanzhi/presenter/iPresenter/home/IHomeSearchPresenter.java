/*
 * Declares two search-page requests, each with its own view callback: getSearchHotWord is answered
 * by showSearchHotWord, and getLikeUser by showLikeUser.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.SearchHotWord;
import com.mibelio.basic_network.resp.SearchLikeUser;

public interface IHomeSearchPresenter<T extends IView> extends IBasePresenter<T> {
    void getSearchHotWord();// 推荐关键词
    /**
     * Unlike getSearchHotWord, this request needs the user id.
     */
    void getLikeUser(String userId);// 推荐用户
    interface IHomeView extends IView{
        void showSearchHotWord(SearchHotWord searchHotWord);
        void showLikeUser(SearchLikeUser searchLikeUser);
    }
}
