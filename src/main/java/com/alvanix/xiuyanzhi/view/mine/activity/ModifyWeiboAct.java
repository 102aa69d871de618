/*
 * Edits the weibo nickname of a UserInfo passed in under the "user" extra and saves it through
 * CommModifyPresenter.tallOrWeight. Height, weight and age are resent from that user, so only the
 * weibo value changes. The save step shows a loading dialog, which showUpdate or requestFailed
 * dismisses. On success the typed text goes back to the caller under "weibo".
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.ICommModifyPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.CommModifyPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.UserInfo;

/**
 * 修改微博昵称
 */
public class ModifyWeiboAct extends BaseActivity<CommModifyPresenter> implements ICommModifyPresenter.IUserInfoView {
    private EditText etWeibo;
    /**
     * Profile passed in by the caller; it provides the values this screen does not edit.
     */
    private UserInfo user;

    @Override
    protected CommModifyPresenter initPresenter() {
        return new CommModifyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_modify_weibo);
        setTitle("修改微博");
        setPublishVisible(true);
        setPublishText("保存");
        etWeibo = (EditText) findViewById(R.id.etWeibo);
        user = (UserInfo) getIntent().getSerializableExtra("user");
        etWeibo.setText(user.weibo);
        // Moves the cursor after the existing weibo name, or to 0 when there is none.
        etWeibo.setSelection(user.weibo == null ? 0 : user.weibo.length());
        setPublishListener(v -> {
            if (TextUtils.isEmpty(etWeibo.getText().toString())) {
                ToastUtils.show("微博昵称不能为空");
            } else {
                showLoading();
                // Order is uid, height, weight, weibo, age, empty string; the fourth argument is
                // taken from the field.
                getPresenter().tallOrWeight(SharedManager.getStringFlag("UID"), user.shengao,user.tizhong,etWeibo.getText().toString(), user.age,"");
            }
        });
    }

    @Override
    public void showUpdate(UserInfo user) {
        dismissLoadingDialog();
        // The caller receives the text that was submitted, not the value from the presenter's
        // reply.
        setResult(CommonConstant.RESULT_USERINFO,new Intent().putExtra("weibo",etWeibo.getText().toString()));
        finish();
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
        dismissLoadingDialog();
    }
}
