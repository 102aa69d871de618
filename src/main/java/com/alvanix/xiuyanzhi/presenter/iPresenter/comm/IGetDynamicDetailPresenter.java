/*
 * Declares a presenter for one post. It fetches the post, downloads a photo, pages and adds
 * comments, and lists comments under one comment. Its view receives a single IndexList.Item, a
 * Comment response, a no-argument comment success call, or a failure message.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Comment;
import com.mibelio.basic_network.resp.IndexList;

/**
 * 动态详情
 *
 */
public interface IGetDynamicDetailPresenter<T extends IView> extends IBasePresenter<T> {

    interface IDynamicView extends IView {
        void showDynamic(IndexList.Item item);

        void requestFail(String msg);

        void showComments(Comment comment);

        void commentsucceed();
    }

    void getDynamicDetail(String dynamicId, String userId);

    /**
     * Same ids as getDynamicDetail plus an int type.
     */
    void dynamicDetail(String dynamicId, String userId, int type);

    /**
     * User id comes first, then post id, photo path and photo id.
     */
    void downloadImg(String userId, String dynamicId, String photoPath, String photoId);

    void commentsList(int page, String dynamicId, String userId);

    /**
     * Every argument is a String, and toId sits before commentId.
     */
    void addComments(String dynamicId, String content, String toId, String commentId, String userId);

    void perCommentsList(String dynamicId, String commentId);
}
