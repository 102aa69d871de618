package com.alvanix.xiuyanzhi.presenter.iPresenter;

/**
 * 视图操作基类
 *
 */
public interface IView {
}
