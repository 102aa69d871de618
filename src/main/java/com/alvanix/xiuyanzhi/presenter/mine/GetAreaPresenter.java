/*
 * Loads the child areas under a parent area id and saves the user's chosen proId, cityId and
 * areaId. The two calls report through separate view callbacks, showArea and fail versus
 * updateSucceed and updateFail, so a view can tell a lookup failure from a save failure. Both skip
 * the view once it has detached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IGetAreaPresenter;
import com.mibelio.basic_network.resp.Area;
import com.mibelio.basic_network.utils.JsonUtil;

public class GetAreaPresenter extends BasePresenter<IGetAreaPresenter.IUserInfoView> implements IGetAreaPresenter<IGetAreaPresenter.IUserInfoView> {
    final String TAG = "GetAreaPresenter";

    @Override
    public void getAreas(String parentAreaId) {
        httpIml.postObservable(httpIml.getApiClient().getAreas(parentAreaId), data -> {
            // The area list is wrapped under items before parsing into Area; for example [a,b]
            // becomes {"items":[a,b]}.
            String listStr = "{\"items\":" + data + "}";
            Area area = JsonUtil.getInstance().parseJsonStrToObj(listStr, Area.class);
            if (getView()!=null){
                getView().showArea(area);
            }
        }, (code, msg) -> {
            if (getView()!=null){
                getView().fail(msg);
            }

        });
    }

    @Override
    public void updateArea(String proId,String cityId,String areaId,String userId) {
        httpIml.postObservable(httpIml.getApiClient().updateArea(proId,cityId,areaId,userId),data ->{
            if (getView()!= null){
                getView().updateSucceed();
            }
        },(code,msg) ->{
            if (getView()!= null){
                getView().updateFail(msg);
            }
        });
    }
}
