/*
 * Edits the height field of a UserInfo passed in under the "user" extra and saves it through
 * CommModifyPresenter.tallOrWeight. The request resends the passed-in weight, weibo and age
 * unchanged, so only height differs. A reply reaches showUpdate or requestFailed, and both close
 * the loading dialog shown on save. On success the typed text goes back to the caller under
 * "shengao".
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
 * 修改身高
 */
public class ModifyShengaoAct extends BaseActivity<CommModifyPresenter> implements ICommModifyPresenter.IUserInfoView {
    private EditText etShengao;
    /**
     * Profile from the caller; it supplies every field this screen does not edit.
     */
    private UserInfo user;

    @Override
    protected CommModifyPresenter initPresenter() {
        return new CommModifyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_modify_shengao);
        setTitle("修改身高");
        setPublishVisible(true);
        setPublishText("保存");
        etShengao = (EditText) findViewById(R.id.etShengao);
        user = (UserInfo) getIntent().getSerializableExtra("user");
        etShengao.setText(user.shengao);
        // Places the cursor at the end of the current height; a null height gives position 0.
        etShengao.setSelection(user.shengao==null ? 0 : user.shengao.length());
        setPublishListener(v -> {
            if (TextUtils.isEmpty(etShengao.getText().toString())) {
                ToastUtils.show("身高不能为空");
            } else {
                showLoading();
                // The arguments are uid, height, weight, weibo, age, then an empty string; only
                // the height comes from the field.
                getPresenter().tallOrWeight(SharedManager.getStringFlag("UID"), etShengao.getText().toString(), user.tizhong, user.weibo, user.age,"");
            }
        });
    }

    @Override
    public void showUpdate(UserInfo user) {
        dismissLoadingDialog();
        // Returns the field's text rather than the presenter's user, so the caller gets exactly
        // what was saved.
        setResult(CommonConstant.RESULT_USERINFO,new Intent().putExtra("shengao",etShengao.getText().toString()));
        finish();
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
        dismissLoadingDialog();
    }
}
