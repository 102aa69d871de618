/*
 * Declares area lookup and update. getAreas loads an Area for parentAreaId and is answered by
 * showArea or fail. updateArea saves proId, cityId and areaId for a user and is answered by
 * updateSucceed or updateFail.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.Area;

public interface IGetAreaPresenter<T extends IView> extends IBasePresenter<T> {
    void updateArea(String proId,String cityId,String areaId,String userId);
    void getAreas(String parentAreaId);
    interface IUserInfoView extends IView {
        void showArea(Area area);
        void updateSucceed();
        void fail(String errorMsg);
        void updateFail(String errorMsg);
    }
}
