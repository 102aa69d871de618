/*
 * Feeds the search screen with hot words and with users looked up by a user id. Both bare
 * responses are wrapped under an items key before parsing into SearchHotWord or SearchLikeUser. A
 * failure shows the server message as a toast, and only while a view is attached. No failure
 * callback ever reaches the view.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomeSearchPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.SearchHotWord;
import com.mibelio.basic_network.resp.SearchLikeUser;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class HomeSearchPresenter extends BasePresenter<IHomeSearchPresenter.IHomeView>
        implements IHomeSearchPresenter<IHomeSearchPresenter.IHomeView> {

    final String TAG = "HomeSearchPresenter";

    @Override
    public void getSearchHotWord() {
        Observable result = httpIml.getApiClient().getSearchHotWord();
        httpIml.postObservable(result, jsonString -> {
                // A body of [x,y] is parsed as {"items":[x,y]}, the shape SearchHotWord is read
                // from.
                String str = "{\"items\":" + jsonString + "}";
                SearchHotWord mSearchHotWord = JsonUtil.getInstance().parseJsonStrToObj(str, SearchHotWord.class);
                if (getView() != null) {
                    getView().showSearchHotWord(mSearchHotWord);
                }
        }, (code, message) -> {
            if (getView() != null) {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void getLikeUser(String userId) {
        Observable result = httpIml.getApiClient().getLikeUser(userId);
        httpIml.postObservable(result, jsonString -> {
                // Same wrapping for the matching users, which are looked up by user id.
                String str = "{\"items\":" + jsonString + "}";
                SearchLikeUser mSearchLikeUser = JsonUtil.getInstance().parseJsonStrToObj(str, SearchLikeUser.class);
                if (getView() != null) {
                    getView().showLikeUser(mSearchLikeUser);
                }
        }, (code, message) -> {
            if (getView() != null) {
                ToastUtils.show(message);
            }
        });
    }

}
