package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.MyComment;

/**
 * Pages through the user's comment messages. userId precedes page here, the reverse of most list
 * calls.
 */
public interface ICommentListPresenter<T extends IView> extends IBasePresenter<T> {
    void messageComment(String userId,int page);
    interface ICommentListView extends IView{
        void requestFailed(String errorMsg);
        void showCommentList(MyComment myComment);
    }
}
