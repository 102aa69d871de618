/*
 * Backs a post-detail screen: it loads one post as an IndexList.Item, saves one of its photos,
 * adds a comment and loads a page of comments. Results go two ways: to the IDynamicView when one
 * is present, and, for the download, comment-added and comment-list results, also as EventType
 * posts on the default EventBus. Those posts go out whether or not getView() is null. Failures go
 * to requestFail with the server message, except the download, which only toasts.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IGetDynamicDetailPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.newHttp.BaseResp;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.Comment;
import com.mibelio.basic_network.resp.IndexList;
import com.mibelio.basic_network.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class GetDynamicDetailPresenter extends BasePresenter<IGetDynamicDetailPresenter.IDynamicView> implements IGetDynamicDetailPresenter<IGetDynamicDetailPresenter.IDynamicView> {

    final String TAG = "GetDynamicDetailPresenter";

    @Override
    public void getDynamicDetail(String dynamicId, String uid) {
        Observable<BaseResp> observable = httpIml.getApiClient().getDynamicDetail(dynamicId, uid);
        httpIml.postObservable(observable,(response)->{
            IndexList.Item data = JsonUtil.getInstance().parseJsonStrToObj(response, IndexList.Item.class);
            if (getView() != null) {
                getView().showDynamic(data);
            }
        },((c, message) -> {
            if (getView() != null) {
                // Load failures pass the message to the view instead of toasting, leaving the
                // display to the screen.
                getView().requestFail(message);
            }
        }));
    }

    @Override
    public void downloadImg(String uid, String dynamicId, String photoPath, String photoId) {
        Observable<BaseResp> observable = httpIml.getApiClient().downloadImg(uid, dynamicId, photoPath, photoId);
        httpIml.postObservable(observable,(response)->{
            // The response is parsed as a plain String path and is the only value sent on. No view
            // method is called, so only listeners for typeCodeDownloawImg receive the result.
            String path = JsonUtil.getInstance().parseJsonStrToObj(response, String.class);
            EventBus.getDefault().post(new EventType(EventType.typeCodeDownloawImg, path));
        },((c, message) -> {
            ToastUtils.show(message);
        }));
    }

    @Override
    public void dynamicDetail(String dynamicId, String uid,int type) {
        Observable<BaseResp> observable = httpIml.getApiClient().dynamicDetail(dynamicId,uid,type);
        httpIml.postObservable(observable,(response)->{

        },((c, message) -> {
        }));
    }

    @Override
    public void addComments(String dynamicId, String content, String toId, String commentId, String uid) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().addComments(dynamicId,content,toId,commentId,uid),
                        (response)->{
                            if (getView() != null) {
                                getView().commentsucceed();
                            }
                            // This is posted outside the view check, so subscribers hear of the
                            // new comment whether or not a view is present. The event carries no
                            // payload.
                            EventBus.getDefault().post(new EventType(EventType.typeCommentSuccess));
                        }, ((code, message) ->{
                            if (getView() != null) {
                                getView().requestFail(message);
                            }
                        }));
    }

    @Override
    public void commentsList(int pageNum,String dynamicId,String uid) {
        HttpImpl.getInstance().postObservable(
                HttpImpl.getInstance().getApiClient().commentsList(pageNum,dynamicId,uid),
                (response)->{
                    // pageNum is passed straight to the API. The presenter does not track which
                    // page was loaded last, so the caller must supply the next number.
                    Comment comment = JsonUtil.getInstance().parseJsonStrToObj(response, Comment.class);
                    if (getView() != null) {
                        getView().showComments(comment);
                    }
                    // The event carries the parsed Comment as its payload and is posted even when
                    // there is no view.
                    EventBus.getDefault().post(new EventType(EventType.typeCommentList,comment));
                },(code, message) -> {
                    if (getView() != null) {
                        getView().requestFail(message);
                    }
                });
    }

    @Override
    public void perCommentsList(String dynamicId, String commentId) {

    }
}
