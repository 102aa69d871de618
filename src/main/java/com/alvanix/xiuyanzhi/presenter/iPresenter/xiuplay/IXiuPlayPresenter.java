/*
 * Declares the contract between the picture-play screen and its presenter: the presenter loads a
 * page of pictures or the tag set, and reports each result or failure back through the nested view
 * callbacks.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.xiuplay;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.XiuPlayPicture;

public interface IXiuPlayPresenter<T extends IView> extends IBasePresenter<T> {
    /**
     * 获取图片数据
     */
    void photoDataList(int page);

    public void getTag();

    public interface IXiuPlayView extends IView{

        public void showPicture(XiuPlayPicture picture);

        public void showTag(IndexTab indexTab);

        public void requestFail(String msg);
    }
}
