/*
 * Binds a phone number to the current user with an SMS code. Sending a code is a chain: the tap
 * checks the number's format and fetches a one-time key, showSafeCode hashes number, key and a
 * fixed suffix and requests the SMS, and getResultOfCode starts a resend countdown on success.
 * Submit sends the number and the typed code, and showUpdate returns the bound number to the
 * caller once the reply carries a telephone. Two text watchers tie the send button to the phone
 * field and the submit button to both fields.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IBindPhonePresenter;
import com.alvanix.xiuyanzhi.presenter.mine.BindPhonePresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.CountDownTimerUtil;
import com.mibelio.basic_commonbiz.common.util.DgStringUtils;
import com.mibelio.basic_commonbiz.common.util.PhoneUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.SafeCode;
import com.mibelio.basic_network.resp.UserInfo;

/**
 *
 * 描述：绑定手机号
 */

public class BindPhoneAct extends BaseActivity<BindPhonePresenter> implements IBindPhonePresenter.IUserInfoView, View.OnClickListener {

    private EditText etPhone, etCode;
    private Button btnSubmit, btnSendCode;
    /**
     * Created on the first successful send and then reused; cancelled in onDestroy so its ticks
     * stop changing the buttons once the screen is gone.
     */
    private TimerCountDown timerCountDown;
    private String safeKey;

    @Override
    protected BindPhonePresenter initPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bind_phone);
        setTitle("");
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSendCode = (Button) findViewById(R.id.btnSendCode);

        btnSendCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is tested here; the phone format is checked when the send button
                // is tapped.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    btnSendCode.setEnabled(false);
                    btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
                } else {
                    btnSendCode.setEnabled(true);
                    btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
                }
                // Editing the phone can also change whether submit is allowed, so both watchers
                // run the same check.
                verifyInput();
            }
        });

        etCode.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyInput();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode:
                if (!PhoneUtils.isValidPhone(etPhone.getText().toString())) {
                    ToastUtils.show("手机号码格式不对，请重新输入");
                    return;
                }
                getPresenter().getSafeCode();
                showLoading();
                break;
            case R.id.btnSubmit:
                // Sends the typed number and code as they stand, with the third argument left
                // empty.
                getPresenter().bindPhone(etPhone.getText().toString(), etCode.getText().toString(), "", SharedManager.getStringFlag("UID"));
                break;
        }
    }

    @Override
    public void showSafeCode(SafeCode bean) {
        // A reply without a key ends the chain here, and no SMS is requested.
        if (bean.getKey() != null) {
            safeKey = DgStringUtils.md5(etPhone.getText().toString() + bean.getKey() + "xiuyanzhi");
            getPresenter().getPhoneCode(etPhone.getText().toString(), 4, safeKey);
        }
    }

    @Override
    public void showUpdate(UserInfo userInfo) {
        // A reply without a telephone leaves the screen open; the loading dialog is hidden in
        // either case.
        if (userInfo.telephone != null) {
            Intent intent = new Intent();
            intent.putExtra("phone", userInfo.telephone);
            setResult(CommonConstant.RESULT_USERINFO, intent);
            ToastUtils.show("绑定成功");
            finish();
        }
        dismissLoadingDialog();
    }

    @Override
    public void getResultOfCode(boolean success) {
        if (success && success) {
            ToastUtils.show("验证码已发送，请注意查收");
            if (timerCountDown == null) {
                // 61000 ms in 1000 ms steps gives roughly a one-minute wait before the send button
                // comes back.
                timerCountDown = new TimerCountDown(61000, 1000);
            }
            // Cancelling first makes a later successful send restart the countdown from its full
            // length.
            timerCountDown.cancel();
            timerCountDown.start();
        }
        dismissLoadingDialog();
    }

    @Override
    public void requestFailed(String info) {
        ToastUtils.show(info);
        dismissLoadingDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerCountDown != null) {
            timerCountDown.cancel();
        }
    }

    private class TimerCountDown extends CountDownTimerUtil {

        TimerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 45500 ms left gives 45 S; the button stays
            // disabled while ticks arrive.
            btnSendCode.setText(millisUntilFinished / 1000 + " S");
            btnSendCode.setEnabled(false);
            btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        }

        @Override
        public void onFinish() {
            btnSendCode.setText("发验证码");
            btnSendCode.setEnabled(true);
            btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        }
    }

    /**
     * Submit is enabled only when both fields hold text; this checks presence, not format.
     */
    void verifyInput() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            btnSubmit.setEnabled(true);
            btnSubmit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        }
    }
}
