/*
 * Declares follow and unfollow through followFans with three string ids. Its view declares no
 * callbacks.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;

/**
 * 关注/取关
 *
 */
public interface ISubscribePresenter<T extends IView> extends IBasePresenter<T> {

    interface ISubscribeView extends IView {

    }

    void followFans(String userId, String toId, String mid);
}
