/*
 * Declares a private-message presenter. getChatList pages messages for a uid and toUid pair, with
 * page last. chatUploadImg sends an OkHttp multipart part. The view has showChatList, a
 * no-argument requestFail, uploadImgSucceed with an ImgUrl and uploadImgFail with a message.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.comm;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.ChatMessageList;
import com.mibelio.basic_network.resp.ImgUrl;

import okhttp3.MultipartBody;

/**
 * 私信详情
 *
 */
public interface IChatPresenter<T extends IView> extends IBasePresenter<T> {

    interface IChatView extends IView {
        void requestFail();

        void showChatList(ChatMessageList chatMessageList);

        void uploadImgSucceed(ImgUrl imgUrl);

        void uploadImgFail(String failMsg);
    }

    void getChatList(String uid, String toUid, int page);

    void chatUploadImg(String uid, String toUid, MultipartBody.Part file);
}
