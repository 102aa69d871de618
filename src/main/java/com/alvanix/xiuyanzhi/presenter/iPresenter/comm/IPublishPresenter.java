/*
 * Declares post publishing: getTags loads an IndexTab for showTags, dynamicCreate sends the post's
 * fields, and dynamicUpload sends images as a list of multipart parts under a dynamic id. The view
 * has showDynamicId taking a DynamicId. Each request has its own failure callback with a message:
 * getTagFail, dynamicCreateFail and dynamicUploadFail.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.DynamicId;
import com.mibelio.basic_network.resp.IndexTab;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * 发布动态
 *
 */
public interface IPublishPresenter<T extends IView> extends IBasePresenter<T> {

    interface IPublishView extends IView {
        void showTags(IndexTab indexTab);

        void getTagFail(String failMsg);

        void dynamicUploadSucceed();

        void showDynamicId(DynamicId id);

        void dynamicUploadFail(String failMsg);

        void dynamicCreateFail(String failMsg);
    }

    void getTags();

    /**
     * Thirteen positional arguments: photo, is_nearby, is_original, isfree and show are ints, tags
     * is one String, and longitude, latitude and price are doubles.
     */
    void dynamicCreate(String userId, String title, String content, int photo, String tags,
                       int is_nearby, int is_original, int isfree, int show, double longitude, double latitude,
                       String addressStr, double price);

    void dynamicUpload(String userId, String dynamicId, List<MultipartBody.Part> images);

}
