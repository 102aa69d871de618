/*
 * Wraps the chat API for a chat screen: it loads one page of messages between two user ids and
 * uploads an image into that conversation. Each request goes through postObservable with two
 * callbacks: one parses the raw response string, the other receives a code and a message. Results
 * reach the view only through IChatView methods, and every view call first checks getView() for
 * null.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IChatPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.BaseResp;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.ChatMessageList;
import com.mibelio.basic_network.resp.ImgUrl;
import com.mibelio.basic_network.utils.JsonUtil;

import okhttp3.MultipartBody;

import rx.Observable;

public class ChatPresenter extends BasePresenter<IChatPresenter.IChatView> implements IChatPresenter<IChatPresenter.IChatView> {
    final String TAG = "ChatPresenter";

    @Override
    public void getChatList(String uid, String toUid,int page) {
        HttpImpl.getInstance()
                .postObservable(
                HttpImpl.getInstance().getApiClient().getChatList(uid,toUid,page),
                response -> {

                    // The body is wrapped so that ChatMessageList can be parsed from an object. A
                    // body of [{…},{…}] becomes {"items":[{…},{…}]}, and [] becomes {"items":[]}.
                    response = "{\"items\":"+response+"}";
                    ChatMessageList data = JsonUtil.getInstance().parseJsonStrToObj(response, ChatMessageList.class);
                    if (getView() != null) {
                        getView().showChatList(data);
                    }

                }, ((code, message) -> {
                    // The toast is shown even when there is no view. requestFail gets no message,
                    // so the toast is the only place the server's text appears.
                    ToastUtils.show(message);
                    if (getView() != null) {
                        getView().requestFail();
                    }
                }));
    }

    @Override
    public void chatUploadImg(String uid, String toUid, MultipartBody.Part file) {
        Observable<BaseResp> observable = httpIml.getApiClient().chatUploadImg(uid, toUid, file);

        httpIml.postObservable(observable, (response) -> {
            ImgUrl imgUrl = JsonUtil.getInstance().parseJsonStrToObj(response, ImgUrl.class);
            if (getView() != null) {
                getView().uploadImgSucceed(imgUrl);
            }
        }, (code, msg) -> {
            if (getView() != null) {
                getView().uploadImgFail(msg);
            }
        });

    }
}
