/*
 * Wraps an AMapLocationClient for a single fix: each startMapLocation builds a new client and asks
 * once, with address, and the listener reports success to the callback, then stops and destroys
 * the client.
 */
package com.alvanix.xiuyanzhi.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.mibelio.basic_commonbiz.common.util.LogUtils;

/**
 * One-shot AMap location: startMapLocation asks for a single fix and hands it to the callback.
 * Nothing is reported when no fix can be had.
 */
public class MapLocationHelper {

    private static final String TAG = "MapLocationHelper";

    private Context context;
    private LocationCallBack callBack;
    private AMapLocationClient locationClient;

    public interface LocationCallBack {
        void onCallLocationSuc(AMapLocation location);
    }

    public MapLocationHelper(Context context, LocationCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void startMapLocation() {
        try {
            // The application context keeps the client from holding on to an activity context
            // passed in.
            locationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            LogUtils.logE(TAG, "location client not created: " + e);
            // Without a client nothing is started and the callback is never called.
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set only one result arrives, which the listener below relies on when
        // it destroys the client.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                callBack.onCallLocationSuc(location);
            } else {
                LogUtils.logE(TAG, "location failed: "
                        + (location == null ? "no result" : location.getErrorCode() + " " + location.getErrorInfo()));
            }
            // Runs on success and failure alike, so the client is released after its one result;
            // another fix needs another startMapLocation call.
            locationClient.stopLocation();
            locationClient.onDestroy();
        });
        locationClient.startLocation();
    }
}
