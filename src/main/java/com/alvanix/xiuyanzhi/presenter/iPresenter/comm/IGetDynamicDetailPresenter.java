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

    /**
     * userId comes first here but second in dynamicDetail, so keep the argument order straight.
     */
    void getDynamicDetail(String userId, String dynamicId);

    void dynamicDetail(String dynamicId, String userId, int type);

    /**
     * type is a String here but an int in dynamicDetail.
     */
    void downloadImg(String url, String name, String dynamicId, String type);

    void commentsList(int page, String dynamicId, String userId);

    /**
     * Every argument is a String, and replyId sits before type.
     */
    void addComments(String dynamicId, String userId, String content, String replyId, String type);

    void perCommentsList(String dynamicId, String commentId);
}
