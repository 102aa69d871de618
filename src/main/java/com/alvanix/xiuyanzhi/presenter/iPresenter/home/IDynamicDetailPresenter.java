package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Comment;

/**
 * Adds comments to a topic and pages through them by key.
 */
public interface IDynamicDetailPresenter<T extends IView> extends IBasePresenter<T> {
    void addComments(String userId, String content, String topicId, String token,String type);
    void commentsList( int page, String key, String token);
    /**
     * Several presenters here nest a view named IHomeView, so qualify it by its outer interface.
     */
    interface IHomeView extends IView{
        void requestFailed(String errorMsg);
        void commentsucceed();
        void showComments(Comment comment);
    }
}
