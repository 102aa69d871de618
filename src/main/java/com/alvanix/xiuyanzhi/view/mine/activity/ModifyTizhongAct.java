/*
 * Edits the weight field of a UserInfo passed in under the "user" extra and saves it with
 * CommModifyPresenter.tallOrWeight. The other profile values in the request come unchanged from
 * that same user, so only weight differs. Saving shows a loading dialog, which showUpdate or
 * requestFailed closes. On success the typed text returns to the caller under "tizhong".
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
 * 修改体重
 */
public class ModifyTizhongAct extends BaseActivity<CommModifyPresenter> implements ICommModifyPresenter.IUserInfoView {
    private EditText etTizhong;
    /**
     * Caller's profile, used for the fields this screen leaves unchanged.
     */
    private UserInfo user;

    @Override
    protected CommModifyPresenter initPresenter() {
        return new CommModifyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_modify_tizhong);
        setTitle("修改体重");
        setPublishVisible(true);
        setPublishText("保存");
        etTizhong = (EditText) findViewById(R.id.etTizhong);

        user = (UserInfo) getIntent().getSerializableExtra("user");
        etTizhong.setText(user.tizhong);
        // The cursor goes to the end of the current weight, or to position 0 when it is null.
        etTizhong.setSelection(user.tizhong == null ? 0 : user.tizhong.length());
        setPublishListener(v -> {
            if (TextUtils.isEmpty(etTizhong.getText().toString())) {
                ToastUtils.show("体重不能为空");
            } else {
                showLoading();
                // In order these are uid, height, weight, weibo, age and an empty string; the
                // third argument is the only edited one.
                getPresenter().tallOrWeight(SharedManager.getStringFlag("UID"), user.shengao, etTizhong.getText().toString(), user.weibo, user.age,"");
            }
        });
    }

    @Override
    public void showUpdate(UserInfo user) {
        dismissLoadingDialog();
        // The result carries the field's text, so the caller can show the new weight without
        // reading the reply.
        setResult(CommonConstant.RESULT_USERINFO, new Intent().putExtra("tizhong", etTizhong.getText().toString()));
        finish();
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
        dismissLoadingDialog();
    }
}
