/*
 * Runs a search for key on behalf of userId. The bare body parses directly into SearchResult for
 * showSearchResult, with no items wrapping, and a failure passes the server message to SearchFail.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.ISearchResultPresenter;
import com.mibelio.basic_network.resp.SearchResult;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class SearchResultPresenter extends BasePresenter<ISearchResultPresenter.IHomeView>
        implements ISearchResultPresenter<ISearchResultPresenter.IHomeView> {

    final String TAG = "SearchResultPresenter";

    @Override
    public void searchContent(String key, String userId) {
        // key is sent exactly as given; this method does not reject an empty or null key.
        Observable result = httpIml.getApiClient().searchContent(key, userId);
        httpIml.postObservable(result, jsonString -> {
            SearchResult mSearchResult = JsonUtil.getInstance().parseJsonStrToObj(jsonString, SearchResult.class);
            if (getView() != null) {
                getView().showSearchResult(mSearchResult);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().SearchFail(message);
            }
        });
    }
}
