/*
 * Declares a presenter contract for collecting a dynamic. collectDynamic takes three string ids,
 * and the nested view gets either collectSuccess or collectFailed with an error text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;

public interface ICollectDynamicPresenter<T extends IView> extends IBasePresenter<T> {
    void collectDynamic(String userId, String dynamicId, String mid);

    interface IHomeView extends IView {
        void collectSuccess();
        void collectFailed(String errorMsg);
    }
}
