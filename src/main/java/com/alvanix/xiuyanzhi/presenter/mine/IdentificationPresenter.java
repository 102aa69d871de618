/*
 * Fetches the user's identification check data in one call, parses the whole body into
 * Identification and shows it, or routes the failure message to fail. A response arriving after
 * the view detaches is dropped.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IIdentificationPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.Identification;
import com.mibelio.basic_network.utils.JsonUtil;

public class IdentificationPresenter extends BasePresenter<IIdentificationPresenter.IUserInfoView> implements IIdentificationPresenter<IIdentificationPresenter.IUserInfoView> {
    final String TAG = "IdentificationPresenter";

    @Override
    public void perCheckData(String userId) {
        HttpImpl instance = HttpImpl.getInstance();
        // The body is parsed as a single object, with no items wrapping as in the list presenters.
        instance.postObservable(instance.getApiClient().perCheckData(userId),data ->{
            Identification identification = JsonUtil.getInstance().parseJsonStrToObj(data,Identification.class);
            if (getView()!=null){
                getView().showData(identification);
            }
        },(code,msg)->{
            if (getView()!=null){
                getView().fail(msg);
            }
        });
    }
}
