/*
 * Serves the second-level comment list under one comment: perCommentsList loads it for a dynamicId
 * and commentId, and addComments posts a new comment through the same API call the detail screen
 * uses. Both requests report failure through requestFailed with the server message. Every callback
 * runs only while a view is attached.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.ISecondCommentPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.SecondComment;
import com.mibelio.basic_network.utils.JsonUtil;

public class SecondCommentPresenter extends BasePresenter<ISecondCommentPresenter.IHomeView> implements ISecondCommentPresenter<ISecondCommentPresenter.IHomeView> {

    final String TAG = "SecondCommentPresenter";


    /**
     * 二级评论列表 -----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void perCommentsList(String dynamicId,String commentId) {
        // Only dynamicId and commentId are sent. The body parses directly into SecondComment.
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().perCommentsList(dynamicId,commentId), jsonString -> {
            SecondComment mComment = JsonUtil.getInstance().parseJsonStrToObj(jsonString, SecondComment.class);
            if (getView() != null) {
                getView().showComments(mComment);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFailed(message);
            }
        });
    }

    @Override
    public void addComments(String dynamicId, String content, String toId, String commentId,String userId) {
        // The response body is ignored; reaching this callback is enough for commentsucceed, so
        // the view must reload the list itself to show the new comment.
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

}
