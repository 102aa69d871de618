/*
 * Edits the user's introduction with a live length counter, saves it through the presenter and
 * returns the saved text to the calling screen. The "introduce" extra fills the field; a length
 * outside 6 to 200 turns the counter red and blocks saving. On success, showUpdate returns
 * RESULT_USERINFO with the server's text and closes the screen.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyIntroducePresenter;
import com.alvanix.xiuyanzhi.presenter.mine.ModifyIntroducePresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.UserInfo;

public class ModifyIntroduceAct extends BaseActivity<ModifyIntroducePresenter> implements IModifyIntroducePresenter.IUserInfoView {
    private EditText etIntroduce;
    private TextView tvCount;
    private String introduce;

    @Override
    protected ModifyIntroducePresenter initPresenter() {
        return new ModifyIntroducePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_modify_introduce);
        setTitle("修改简介");
        setPublishVisible(true);
        setPublishText("保存");
        etIntroduce = findViewById(R.id.etIntroduce);
        tvCount = findViewById(R.id.tvCount);
        introduce = getIntent().getStringExtra("introduce");
        // With no extra the counter shows 0 and the field starts empty.
        tvCount.setText(introduce == null ? "0" : String.valueOf(introduce.length()));
        etIntroduce.setText(introduce);
        // The cursor is placed after the existing text.
        etIntroduce.setSelection(introduce == null ? 0 : introduce.length());
        initListner();
    }

    private void initListner() {
        etIntroduce.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                tvCount.setText(String.valueOf(etIntroduce.getText().toString().length()));
                // The accepted length is 6 to 200 characters inclusive: 5 shows red, 6 shows grey
                // and 201 shows red.
                if (etIntroduce.getText().toString().length() > 200 || etIntroduce.getText().toString().length() <= 5) {
                    tvCount.setTextColor(getResources().getColor(R.color.color_text_red));
                } else {
                    tvCount.setTextColor(getResources().getColor(R.color.black666));
                }
            }
        });
        setPublishListener(v -> {
            // Same bounds as the counter, so a red count always means a refused save.
            if (etIntroduce.getText().toString().length() > 200 || etIntroduce.getText().toString().length() <= 5) {
                ToastUtils.show("请输入5-200个字");
                return;
            }
            // The loading dialog stays up until showUpdate or requestFailed dismisses it.
            showLoading();
            getPresenter().updateIntroduce(SharedManager.getStringFlag("UID"), etIntroduce.getText().toString());
        });
    }

    @Override
    public void showUpdate(UserInfo data) {
        dismissLoadingDialog();
        // A null reply closes the dialog but keeps the screen open with no message.
        if (data != null) {
            // The value returned is the introduction from the server reply, not the text in the
            // field.
            setResult(CommonConstant.RESULT_USERINFO,new Intent().putExtra("introduce",data.introduce));
            finish();
        }
    }

    @Override
    public void requestFailed(String msg) {
        dismissLoadingDialog();
        // The server's message is shown and the screen stays open, so the user can try again.
        ToastUtils.show(msg);
    }


}
