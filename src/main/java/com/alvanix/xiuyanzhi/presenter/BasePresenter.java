/*
 * Common base for screen presenters: a view is attached and detached around the screen's life.
 * Subclasses send requests through httpIml and check getView() for null before delivering a
 * result. dealErrorCode is the shared 401 path: it clears stored login state, posts the 401 event
 * and opens StartAct. checkLogin runs that path ahead of requests that need a logged-in user.
 */
package com.alvanix.xiuyanzhi.presenter;

import android.content.Context;
import android.content.Intent;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.comm.StartAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.newHttp.HttpImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter基类：持有视图（detach 之后 getView() 返回 null）和网络请求入口 httpIml。
 */
public abstract class BasePresenter<V extends IView> implements IBasePresenter<V> {

    protected HttpImpl httpIml = HttpImpl.getInstance();

    /**
     * Null before attachedView and after detachView; results that arrive then are dropped by the
     * subclasses' null checks.
     */
    private V view;

    @Override
    public void attachedView(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Not logged in: the 401 handling runs. The caller goes on with its request either way.
     */
    protected void checkLogin() {
        if (!BaseActivity.isLogin()) {
            dealErrorCode(401);
        }
    }

    /**
     * 401 (未登录): clears the login flags, closes every open screen and opens the login entry
     * StartAct. Other codes are not handled here.
     */
    public static void dealErrorCode(int code) {
        // Any other code returns without touching flags or screens.
        if (code == 401) {
            SharedManager.clearFlag("TOKEN");
            SharedManager.clearFlag("UID");
            SharedManager.clearFlag("ISBINDPHONE");
            SharedManager.clearFlag("NICK_NAME");
            SharedManager.clearFlag("AVATAR_URL");
            SharedManager.clearFlag("NEW_USER");
            SharedManager.clearFlag("PHONE");
            // Posted after the flags are cleared, so subscribers reacting to it already see the
            // logged-out state.
            EventBus.getDefault().post(new EventType(EventType.typeCode401));
            Context context = MyApplication.getContext();
            Intent intent = new Intent(context, StartAct.class);
            // The application context is not an activity, so this flag is needed to start StartAct
            // from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
