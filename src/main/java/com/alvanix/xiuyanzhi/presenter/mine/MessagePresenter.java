/*
 * Issues two independent requests for the messages screen: myMessage parses the whole body into
 * MyMessage for showMessage, while chatGetList wraps a paged body under items before parsing into
 * ChatList for showChatList. Both share requestFailed for errors, so the view cannot tell from the
 * callback alone which request failed. Each callback is skipped once the view detaches.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IMessagePresenter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.ChatList;
import com.mibelio.basic_network.resp.MyMessage;
import com.mibelio.basic_network.utils.JsonUtil;

/**
 * Presenter for the message overview and the paged list of the user's chats.
 */
public class MessagePresenter extends BasePresenter<IMessagePresenter.IMessageView> implements IMessagePresenter<IMessagePresenter.IMessageView> {
    final String TAG = "MessagePresenter";

    @Override
    public void myMessage(String userId) {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().myMessage(userId), data ->{
            MyMessage myMessage = JsonUtil.getInstance().parseJsonStrToObj(data, MyMessage.class);
            if (getView()!=null){
                getView().showMessage(myMessage);
            }
        },(code,msg) ->{
            if (getView()!=null){
                getView().requestFailed(msg);
            }
        });
    }

    @Override
    public void chatGetList(String userId, int pageIndex) {
        HttpImpl instance = HttpImpl.getInstance();
        instance.postObservable(instance.getApiClient().chatGetList(userId,pageIndex),data ->{
            // The chat page body is nested as the items value, so [c1,c2] is parsed from
            // {"items":[c1,c2]}; the overview body in myMessage is not wrapped.
            String listitem = "{\"items\":"+data+"}";
            ChatList chatList = JsonUtil.getInstance().parseJsonStrToObj(listitem,ChatList.class);
            if (getView()!=null){getView().showChatList(chatList);}
        },(code,msg) ->{
            if (getView()!=null){
                getView().requestFailed(msg);
            }
        });
    }
}
