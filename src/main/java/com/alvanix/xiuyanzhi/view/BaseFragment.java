/*
 * Base fragment that creates its presenter and attaches it in onAttach, so the presenter exists
 * before any view code runs. onCreateView inflates fragment_base and adds the subclass's layout to
 * the container. It then calls initView, registers with the RxJava manager and calls initData, in
 * that order. onDetach detaches the presenter and unregisters. The loading dialog is built lazily
 * and reused as in BaseActivity.
 */
package com.alvanix.xiuyanzhi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IView;
import com.alvanix.xiuyanzhi.utils.DialogUtil;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.newHttp.RxJavaManager;

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements IView {

    protected View layoutView;

    private SmartRefreshLayout baseRefreshLayout;
    public ViewGroup viewContainer;

    private P presenter;
    private Dialog loadingDialog;
    /**
     * Like BaseActivity, this is read only when the loading dialog is first built.
     */
    private String dialogMsg = "加载中";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_base, container, false);

        baseRefreshLayout = (SmartRefreshLayout) layoutView.findViewById(R.id.baseRefreshLayout);
        viewContainer = (ViewGroup) layoutView.findViewById(R.id.viewContainer);
        // The subclass layout comes from onInflatedLayoutId. Inflating with a null parent drops
        // its root layout params.
        View view = LayoutInflater.from(getContext()).inflate(onInflatedLayoutId(), null);
        viewContainer.addView(view);

        // initView receives the whole base layout, so lookups reach both the base views and the
        // subclass content.
        initView(layoutView);
        // This registers on every view creation, but unregistration happens only in onDetach.
        RxJavaManager.getRxInstance().regist(this);
        initData();
        return layoutView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created in onAttach, which runs before onCreateView, so initView and
        // initData can use getPresenter.
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachedView(this);
        }
    }

    protected SmartRefreshLayout getRefreshLayout() {
        return baseRefreshLayout;
    }


    public boolean isLogin() {
        // Unlike BaseActivity.isLogin, only a non-empty UID is checked.
        return !TextUtils.isEmpty(SharedManager.getStringFlag("UID"));
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.detachView();
        }
        RxJavaManager.getRxInstance().unregist(this);
    }

    protected P getPresenter() {
        return presenter;
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogUtil.Builder(getContext())
                    .setDialogType(DialogUtil.DialogType.TYPE_NO_BTN)
                    .setMsg(dialogMsg)
                    .build();
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if(loadingDialog!=null) loadingDialog.dismiss();
    }

    protected abstract P initPresenter();

    protected void setDialogMsg(String msg) {
        this.dialogMsg = msg;
    }

    protected abstract int onInflatedLayoutId();

    /**
     * 初始化view控件
     */
    protected abstract void initView(View layoutView);

    /**
     * 获取数据
     */

    protected abstract void initData();
}
