/*
 * Shows the result after the verification email is sent; it needs no presenter, and its only
 * button closes the screen.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.os.Bundle;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;

/**
 *
 * 描述：绑定邮箱发送成功
 */

public class BindEmailAct2 extends BaseActivity {

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bind_email2);
        setTitle("结果");
        findViewById(R.id.btnOk).setOnClickListener(v -> finish());
    }
}
