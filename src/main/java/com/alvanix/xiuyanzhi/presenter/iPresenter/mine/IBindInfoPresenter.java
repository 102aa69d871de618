package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.BindInfo;

/**
 * Withdrawal account calls read the bound details, bind new ones, and withdraw. Each success has
 * its own callback.
 */
public interface IBindInfoPresenter<T extends IView> extends IBasePresenter<T> {
    void getBindCash(String token);
    void settingCash(String user,String bank,String bankInfo, String token);
    /**
     * Puts token first, unlike settingCash; id and price are strings.
     */
    void doWithdraw(String token,String id,String price);
    interface IUserInfoView extends IView {
        void showData(BindInfo bindInfo);
        void requestFail(String errorMsg);
        void bindSucceed();
        void withdrawSucceed();
    }
}
