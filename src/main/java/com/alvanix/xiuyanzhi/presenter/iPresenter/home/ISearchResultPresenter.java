package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.SearchResult;

/**
 * Searches for key on behalf of userId. The result or an error text reaches the view.
 */
public interface ISearchResultPresenter<T extends IView> extends IBasePresenter<T> {
    void searchContent(String key, String userId);
    interface IHomeView extends IView {
        void showSearchResult(SearchResult searchResult);
        /**
         * Starts with a capital S, so implementers must match that exact spelling.
         */
        void SearchFail(String errorMsg);

    }
}
