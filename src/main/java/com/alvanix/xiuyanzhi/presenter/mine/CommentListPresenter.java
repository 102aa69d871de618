/*
 * Loads one page of the user's comments, wrapping the returned list into an object before parsing
 * it into MyComment for the view. Failures surface only the message, and a detached view receives
 * nothing.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.ICommentListPresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.MyComment;
import com.mibelio.basic_network.utils.JsonUtil;

public class CommentListPresenter extends BasePresenter<ICommentListPresenter.ICommentListView> implements ICommentListPresenter<ICommentListPresenter.ICommentListView> {
    final String TAG = "CommentListPresenter";

    @Override
    public void messageComment(String userId, int page) {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().messageComment(userId,page),data ->{
           // The body is embedded as the value of an items field, which is the shape MyComment is
           // parsed from; for example [a,b] becomes {"items":[a,b]}.
           String commList = "{\"items\":"+data+"}";
            MyComment myComment = JsonUtil.getInstance().parseJsonStrToObj(commList,MyComment.class);
           if (getView()!=null){
               getView().showCommentList(myComment);
           }
        },(code,msg) ->{
            if (getView()!=null){
                getView().requestFailed(msg);
            }
        });
    }
}
