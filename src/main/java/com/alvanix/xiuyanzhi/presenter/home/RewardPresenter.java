/*
 * Sends the WxPay request with userId, dynamicId and price, then hands the parsed WeChatPay object
 * to the attached view through showWxPay. A failure passes the server message to requestFail, and
 * with no view attached both outcomes are dropped.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IRewardPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.WeChatPay;
import com.mibelio.basic_network.utils.JsonUtil;

public class RewardPresenter extends BasePresenter<IRewardPresenter.IHomeView> implements IRewardPresenter<IRewardPresenter.IHomeView> {

    final String TAG = "RewardPresenter";

    @Override
    public void WxPay(String userId, String dynamicId, String price) {
        // price is passed as a String, so this method applies no formatting or range check to the
        // amount.
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().WxPay(userId,dynamicId, price), jsonString -> {
            WeChatPay mWeChatPay = JsonUtil.getInstance().parseJsonStrToObj(jsonString, WeChatPay.class);
            if (getView() != null) {
                getView().showWxPay(mWeChatPay);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().requestFail(message);
            }
        });
    }
}
