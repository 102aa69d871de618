/*
 * Serves a dynamic's detail screen with two requests: adding a comment and loading one page of
 * comments. Both share one failure callback, requestFailed with the server message, so the view
 * cannot tell from the callback which request failed. Every callback runs only while a view is
 * attached.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IDynamicDetailPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.Comment;
import com.mibelio.basic_network.utils.JsonUtil;

public class DynamicDetailPresenter extends BasePresenter<IDynamicDetailPresenter.IHomeView> implements IDynamicDetailPresenter<IDynamicDetailPresenter.IHomeView> {

    final String TAG = "DynamicDetailPresenter";


    /**
     * 动态详情 数据 评论相关 -----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void addComments(String dynamicId, String content, String toId,String commentId,String userId) {
        // dynamicId, content, toId, commentId and userId are forwarded unchanged; the response
        // body is not parsed, and reaching this callback is enough for commentsucceed.
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().addComments(dynamicId,content,toId,commentId,userId), jsonString -> {
            if (getView() != null) {
                getView().commentsucceed();
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }

    @Override
    public void commentsList(int page, String dynamicId,String userId) {
        // The body parses straight into Comment, without the items wrapping.
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().commentsList(page,dynamicId,userId), jsonString -> {
            Comment mComment = JsonUtil.getInstance().parseJsonStrToObj(jsonString, Comment.class);
            if (getView() != null) {
                getView().showComments(mComment);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }
}
