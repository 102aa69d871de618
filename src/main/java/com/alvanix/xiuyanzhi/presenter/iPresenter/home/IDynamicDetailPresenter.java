/*
 * Pairs two requests with one nested view. addComments is answered by commentsucceed, commentsList
 * delivers a Comment through showComments, and requestFailed carries an error text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Comment;

/**
 * Adds comments to a dynamic and pages through its comments.
 */
public interface IDynamicDetailPresenter<T extends IView> extends IBasePresenter<T> {
    /**
     * All five parameters are Strings, so the compiler cannot catch a swapped argument; keep the
     * order dynamicId, content, toId, commentId, userId.
     */
    void addComments(String dynamicId, String content, String toId, String commentId,String userId);
    void commentsList( int page, String dynamicId, String userId);
    interface IHomeView extends IView{
        void requestFailed(String errorMsg);
        void commentsucceed();
        void showComments(Comment comment);
    }
}
