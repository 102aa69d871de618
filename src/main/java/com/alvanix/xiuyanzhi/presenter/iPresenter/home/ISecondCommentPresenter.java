/*
 * Declares a presenter for replies under one comment. perCommentsList loads SecondComment data for
 * a dynamic and comment, addComments posts one, and the view gets showComments, commentsucceed or
 * requestFailed.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.SecondComment;

public interface ISecondCommentPresenter<T extends IView> extends IBasePresenter<T> {
    void perCommentsList(String dynamicId, String commentId);
    /**
     * Same parameter order as addComments in the dynamic detail presenter.
     */
    void addComments(String dynamicId, String content, String toId, String commentId,String userId);

    interface IHomeView extends IView {
        void requestFailed(String errorMsg);
        void showComments(SecondComment secondComment);
        void commentsucceed();
    }
}
