/*
 * Backs the home screen: it loads index tabs and checks whether a newer app build is offered.
 * getVersion parses the server's UpdateData and passes it to isNeedUpdate, which compares it with
 * the installed package's versionCode. The view gets showVersion only when that check passes. Tab
 * failures show a toast, while version-check failures are dropped silently.
 */
package com.alvanix.xiuyanzhi.presenter.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomePresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.UpdateData;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class HomePresenter extends BasePresenter<IHomePresenter.IHomeView>
        implements IHomePresenter<IHomePresenter.IHomeView> {

    final String TAG = "HomePresenter";

    @Override
    public void getIndexTab(String type, String uid) {
        Observable result = httpIml.getApiClient().getTags(type, uid);
        httpIml.postObservable(result, jsonString -> {
            String str = "{\"items\":" + jsonString + "}";
            IndexTab mIndexTab = JsonUtil.getInstance().parseJsonStrToObj(str, IndexTab.class);
            if (getView() != null) {
                getView().showIndexTab(mIndexTab);
            }
        }, (code, message) -> ToastUtils.show(message));
    }

    @Override
    public void getVersion(String client, String isDebug) {
        Observable result = httpIml.getApiClient().getVersion(client, isDebug);
        httpIml.postObservable(result, jsonString -> {
                UpdateData mUpdateData = JsonUtil.getInstance().parseJsonStrToObj(jsonString, UpdateData.class);
                // The getView() check comes first and && short-circuits, so isNeedUpdate runs only
                // while a view is attached.
                if (getView() != null && isNeedUpdate(mUpdateData)) {
                    getView().showVersion(mUpdateData);
                }
        }, (code, message) -> {
        });
    }

    // An update is offered only for a newer version code with a download path
    private boolean isNeedUpdate(UpdateData data) {
        // The threshold is the installed versionCode: a versionCode at or below it never offers an
        // update. A higher versionCode with a non-empty softPath does.
        int installed = 1;
        // If the package lookup throws, installed stays at 1, so any server versionCode above 1
        // with a softPath would offer an update.
        try {
            Context context = MyApplication.getContext();
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: with installed 5, server versionCode 6 and a non-empty softPath give true;
        // server 5 or lower gives false; server 6 with a null or empty softPath gives false, since
        // TextUtils.isEmpty treats null as empty.
        if (installed >= data.versionCode) {
            return false;
        } else if (!TextUtils.isEmpty(data.softPath)) {
            return true;
        } else {
            return false;
        }
    }

}
