/*
 * Declares two message requests sharing one view. myMessage loads MyMessage by user id alone,
 * chatGetList loads a ChatList page, and requestFailed is the only failure callback for both.
 */
package com.alvanix.xiuyanzhi.presenter.iPresenter.mine;

import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.mibelio.basic_network.resp.ChatList;
import com.mibelio.basic_network.resp.MyMessage;

public interface IMessagePresenter<T extends IView> extends IBasePresenter<T> {
    void myMessage(String userId);
    void chatGetList(String userId,int page);
    interface IMessageView extends IView {
        void showMessage(MyMessage myMessage);
        void showChatList(ChatList chatList);
        void requestFailed(String errorMsg);
    }
}
