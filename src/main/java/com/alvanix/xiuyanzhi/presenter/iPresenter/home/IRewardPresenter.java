/*
 * Declares a reward request that starts a WeChat payment for a dynamic. WxPay sends userId,
 * dynamicId and price, and the view gets a WeChatPay or an error text.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.home;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.WeChatPay;

public interface IRewardPresenter<T extends IView> extends IBasePresenter<T> {
    /**
     * price is a string, so the caller formats it.
     */
    void WxPay(String userId,String dynamicId, String price);

    interface IHomeView extends IView {
        void showWxPay(WeChatPay weChatPay);
        void requestFail(String errorMsg);
    }

}
