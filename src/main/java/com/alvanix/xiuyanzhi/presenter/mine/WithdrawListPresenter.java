/*
 * Loads one page of the user's withdrawal records through getApplyList, wraps the payload as
 * {"items": ...} and hands the parsed WithdrawList to showData. Failures only show a toast; the
 * view is not told of them.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IWithdrawListPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.WithdrawList;
import com.mibelio.basic_network.utils.JsonUtil;

public class WithdrawListPresenter extends BasePresenter<IWithdrawListPresenter.IWithdrawView>
        implements IWithdrawListPresenter<IWithdrawListPresenter.IWithdrawView> {
    final String TAG = WithdrawListPresenter.class.getSimpleName();
    @Override
    public void myWithdrawList(int page, String userId) {
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().getApplyList(page,userId),
                (String body) ->{
                    // The wrapper lets WithdrawList read the raw payload under its "items" key; a
                    // payload of [] becomes {"items":[]}.
                    body="{\"items\":"+body+"}";
                    WithdrawList withdrawList= JsonUtil.getInstance().parseJsonStrToObj(body,WithdrawList.class);
                    if(getView()!=null){
                        getView().showData(withdrawList);
                    }

                }, (String code, String message) ->{
                    // The toast runs whether or not a view is attached.
                    ToastUtils.show(message);

                });
    }
}
