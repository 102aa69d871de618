/*
 * Binds an email address to the current user through two requests. Tapping next checks the address
 * format, shows loading and asks for a one-time key. showSafeCode hashes the address with that key
 * and a fixed suffix and asks the server to send the email. sendSusseed then opens the
 * confirmation screen and closes this one, and any failure toasts the message and hides the
 * loading dialog.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IBindEmailPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.BindEmailPresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.DgStringUtils;
import com.mibelio.basic_commonbiz.common.util.EmailUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.SafeCode;

/**
 *
 * 描述：绑定邮箱
 */

public class BindEmailAct extends BaseActivity<BindEmailPresenter> implements IBindEmailPresenter.IUserInfoView {

    private EditText etEmail;
    private Button btnNext;
    /**
     * MD5 of the typed address, the server key and a fixed suffix, joined in that order; rebuilt
     * each time a key arrives.
     */
    private String safeKey;

    @Override
    protected BindEmailPresenter initPresenter() {
        return new BindEmailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bind_email);
        setTitle("");
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnNext = (Button) findViewById(R.id.btnNext);
        initListener();
    }

    private void initListener() {
        btnNext.setOnClickListener(v -> {
            // The format is checked only here, on tap; the watcher below tests only whether the
            // field is empty.
            if (EmailUtils.checkEmail(etEmail.getText().toString())) {
                showLoading();
                getPresenter().getSafeCode();
            } else {
                ToastUtils.show("请输入正确的邮箱格式");
            }
        });
        etEmail.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enabled state and background change together, so the button looks disabled
                // whenever the field is empty.
                if (etEmail.getText().toString().length() > 0) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void sendSusseed() {
        startActivity(new Intent(this, BindEmailAct2.class));
        finish();
        dismissLoadingDialog();
    }

    @Override
    public void requestFailed(String info) {
        ToastUtils.show(info);
        dismissLoadingDialog();
    }

    @Override
    public void showSafeCode(SafeCode bean) {
        safeKey = DgStringUtils.md5(etEmail.getText().toString() + bean.getKey() + "xiuyanzhi");
        // Both reads of the field happen in this one callback, so the address that is sent is the
        // same one that was hashed into the key.
        getPresenter().sendEmail(etEmail.getText().toString(), 4, safeKey, SharedManager.getStringFlag("UID"));
    }
}
