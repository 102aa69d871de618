/*
 * Drives publishing a dynamic: it loads the tag list, creates the dynamic, then sends its images
 * one per request. dynamicCreate resets the shared mSize counter before passing the new DynamicId
 * to the view. dynamicUpload is then called with that id and the full image list, and it calls
 * itself from its own success callback until every image is sent, posting progress events in
 * between. Results and failures reach the view through IPublishView callbacks, but only while
 * getView() returns a view.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import android.util.Log;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IPublishPresenter;
import com.mibelio.basic_commonbiz.common.util.DataFormatUtil;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.newHttp.BaseResp;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.DynamicId;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.utils.JsonUtil;

import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class PublishPresenter extends BasePresenter<IPublishPresenter.IPublishView> implements IPublishPresenter<IPublishPresenter.IPublishView> {

    final String TAG = "PublishPresenter";
    /**
     * Counts the images sent so far, and so is the index of the next one. Only dynamicUpload
     * advances it; each created dynamic starts it again at 0.
     */
    int mSize = 0;//上传到第几个图片

    @Override
    public void getTags() {
        Observable<BaseResp> result = httpIml.getApiClient().getTags();
        httpIml.postObservable(result, new HttpImpl.OnSuccessListener() {
            @Override
            public void onSuccess(String jsonString) {
                // The bare response body is wrapped as the value of an items key so it can parse
                // into IndexTab; a body of [a,b] becomes {"items":[a,b]}.
                String str = "{\"items\":" + jsonString + "}";
                Log.e("Request", "str:" + str);
                IndexTab mIndexTab = JsonUtil.getInstance().parseJsonStrToObj(str, IndexTab.class);
                Log.e("Request", "data:" + mIndexTab.items);
                if (getView() != null) {
                    getView().showTags(mIndexTab);
                }
            }
        }, new HttpImpl.onFailListener() {
            @Override
            public void onFailed(String code, String message) {
                if (getView() != null) {
                    getView().getTagFail(message);
                }
            }
        });
    }

    @Override
    public void dynamicCreate(String userId, String title, String content, int photo, String tags, int is_nearby, int is_original,
                              int isfree, int show, double longitude, double latitude, String addressStr, double price) {
        Observable result = httpIml.getApiClient().dynamicCreate(userId, title, content, photo, tags, is_nearby,
                is_original, isfree, show, longitude, latitude, addressStr, price);
        httpIml.postObservable(result, jsonString -> {
            DynamicId mDynamicId = JsonUtil.getInstance().parseJsonStrToObj(jsonString, DynamicId.class);
            // Resetting only after a successful create means each new dynamic's uploads begin with
            // the first image, even if an earlier upload chain stopped part way.
            mSize = 0;
            if (getView() != null) {
                getView().showDynamicId(mDynamicId);
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().dynamicCreateFail(message);
            }
        });
    }

    @Override
    public void dynamicUpload(String userId, String dynamicId, List<MultipartBody.Part> images) {
        // mSize++ selects the current image and advances the counter before the request completes,
        // so the success check below counts this image as sent. images must be non-empty and mSize
        // must be below its size here, or get throws.
        Observable result = httpIml.getApiClient().dynamicUpload(userId, dynamicId, images.get(mSize++));
        httpIml.postObservable(result, jsonString -> {
            // After the last image mSize equals the list size, for example 3 of 3, so the view is
            // told once and the chain stops instead of calling itself again.
            if (mSize == images.size()) {
                if (getView() != null) {
                    getView().dynamicUploadSucceed();
                }
            } else {
                // Progress as a percent of images done. For example, 2 of 5 gives 0.4 * 100 = 40.
                // It is posted as a typeProgress event.
                EventBus.getDefault().post(new EventType(EventType.typeProgress, "已上传" + DataFormatUtil.toDecimal((Float.valueOf(mSize) / images.size()) * 100.0) + "%"));
                // Requests run strictly one after another; a failure ends the chain and leaves
                // mSize at the failed image's index plus one.
                dynamicUpload(userId, dynamicId, images);//成功后再调用自身上传下一图片
            }
        }, (code, message) -> {
            if (getView() != null) {
                getView().dynamicUploadFail(message);
            }
        });
    }
}
