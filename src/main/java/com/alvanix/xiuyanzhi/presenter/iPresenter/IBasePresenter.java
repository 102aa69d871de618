/*
 * Presenter lifecycle contract: attach a typed view, read it, detach.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter;

/**
 * Presenter基类
 *
 */
public interface IBasePresenter<I extends IView> {
    void attachedView(I view);
    I getView();
    void detachView();
}
