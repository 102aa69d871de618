/*
 * Base activity whose layout provides a toolbar, a refresh layout and a container that subclasses
 * fill through setContent. onCreate builds the subclass presenter and attaches it to this
 * activity, points the toolbar's back button at finish, and registers with EventBus for onEvent;
 * onDestroy undoes each of these. The activity registers with the RxJava manager on every onResume
 * but unregisters only in onDestroy. The loading dialog is built lazily once and reused.
 */
package com.alvanix.xiuyanzhi.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.alvanix.xiuyanzhi.utils.DialogUtil;
import com.alvanix.xiuyanzhi.widget.ToolBar;
import com.umeng.message.PushAgent;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.newHttp.RxJavaManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity基类
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements IView {
    private SmartRefreshLayout baseRefreshLayout; //下拉刷新布局
    public ViewGroup viewContainer;

    private P presenter;
    private Dialog loadingDialog;
    /**
     * This is read only when the loading dialog is first built, so setDialogMsg has no effect
     * after the first showLoading.
     */
    private String dialogMsg = "加载中";

    private ToolBar toolBar;

    protected P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before the lookups below. Subclass content goes into
        // viewContainer through setContent rather than replacing this layout.
        setContentView(R.layout.activity_base);
        toolBar = (ToolBar) findViewById(R.id.toolbar);
        baseRefreshLayout = (SmartRefreshLayout) findViewById(R.id.baseRefreshLayout);
        PushAgent.getInstance(this).onAppStart();

        LogUtils.logE(getClass().getSimpleName(), "onCreate");
        // initViews runs before the presenter is created, so viewContainer is ready, and all of
        // this is done before a subclass's code after super.onCreate runs.
        initViews();
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachedView(this);
        }
        toolBar.setBackListener(v -> finish());
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected SmartRefreshLayout getRefreshLayout() {
        return baseRefreshLayout;
    }

    /**
     * 统一 处理 刷新事件，有需要可重写该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType event) {
        // Every live activity derived from this class receives the event. A 401 finishes each of
        // them, while a 500 stops its loading dialog and refresh animation.
        if (event.type == EventType.typeCode401) {
            finish();
        }
        if (event.type == EventType.typeCode500) {
            dismissLoadingDialog();
            baseRefreshLayout.finishRefresh();
        }
    }


    public static boolean isLogin() {
        // This is true only when the token and UID are both non-empty and the phone-bound flag is
        // set.
        return !TextUtils.isEmpty(SharedManager.getStringFlag("TOKEN"))
                && !TextUtils.isEmpty(SharedManager.getStringFlag("UID"))
                && SharedManager.getBooleanFlag("ISBINDPHONE");
    }

    protected boolean isFullScreen(){
        return false;
    }

    public void setStatusBar() {
        // Subclasses return true from isFullScreen to skip the immersion bar. Nothing here calls
        // setStatusBar, so subclasses call it themselves.
        if (isFullScreen()){
            return;
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    protected void showLoading() {
        // The dialog is built on first use and the same instance is reused after that.
        if (loadingDialog == null) {
            loadingDialog = new DialogUtil.Builder(this)
                    .setDialogType(DialogUtil.DialogType.TYPE_NO_BTN)
                    .setMsg(dialogMsg)
                    .build();
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // This balances the registration made in onResume.
        RxJavaManager.getRxInstance().unregist(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first.
        RxJavaManager.getRxInstance().regist(this);

    }

    private void initViews() {
        viewContainer = (ViewGroup) findViewById(R.id.viewContainer);
    }

    protected abstract P initPresenter();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call the permission callbacks on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void setContent(int layoutId) {
        // With a null parent the root's XML layout params are dropped, and the view is added with
        // the container's default params.
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        viewContainer.addView(view);
    }

    protected void setDialogMsg(String msg) {
        this.dialogMsg = msg;
    }

    /**
     * 设置标题
     */
    protected void setTitle(String text) {
        // toolBar is set in onCreate, so these toolbar setters must only be called after it.
        toolBar.setTitle(text);
    }

    /**
     * 设置右侧文字
     */

    protected void setRightText(String text) {
        toolBar.setRightText(text);
    }

    /**
     * 设置发布文字
     */
    protected void setPublishText(String text) {
        toolBar.setPublishText(text);
    }

    /**
     * 隐藏toolBar
     */
    public void setToolBarInvisible() {
        toolBar.setVisibility(View.GONE);
    }
    /**
     * 设置发布文字是否可见
     */

    public void setPublishVisible(boolean visible) {
        toolBar.setPublishVisibility(visible);
    }

    /**
     * 监听 右侧文字
     */

    public void setRightTextListener(View.OnClickListener listener) {
        toolBar.setRightTextListener(listener);
    }

    /**
     * 监听 发布文字
     */
    public void setPublishListener(View.OnClickListener listener) {
        toolBar.setPublishListener(listener);
    }

}
