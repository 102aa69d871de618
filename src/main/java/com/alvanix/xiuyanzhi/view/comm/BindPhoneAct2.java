/*
 * Binds a phone number to the current user. Sending a code first fetches a key through
 * getSafeCode, then showSafeCode hashes the phone and key into safeKey and requests the SMS code
 * with it. getResultOfCode then starts a countdown that holds the send button disabled. Submit
 * sends the phone, the code, the platform extra from the launching intent and the stored UID. On
 * success, showUpdate stores the returned uid and opens WelcomeOneAct. Text watchers keep both
 * buttons' enabled state and background in step with the fields.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvanix.xiuyanzhi.R;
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

public class BindPhoneAct2 extends BaseActivity<BindPhonePresenter>
        implements IBindPhonePresenter.IUserInfoView, View.OnClickListener {


    private EditText etPhone;
    private EditText etCode;
    private Button btnSubmit;
    private Button btnSendCode;
    /**
     * Holds the hash sent with the code request. It is rebuilt each time a key arrives.
     */
    private String safeKey;
    /**
     * Created on the first successful send and reused after that.
     */
    private TimerCountDown timerCountDown;

    @Override
    protected BindPhonePresenter initPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bind_phone2);
        setToolBarInvisible();
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSendCode = (Button) findViewById(R.id.btnSendCode);

        btnSendCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {

                // The send button follows only whether the phone field is empty. The number's
                // format is checked on click.
                if(TextUtils.isEmpty(etPhone.getText().toString())){
                    btnSendCode.setEnabled(false);
                    btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
                }else {
                    btnSendCode.setEnabled(true);
                    btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
                }
                // Submit depends on both fields, so each watcher re-checks it.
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


        switch (v.getId()){
            case R.id.btnSendCode:
                // An invalid number stops here with a toast and no request. A valid one starts the
                // key request and opens the loading dialog.
                if (!PhoneUtils.isValidPhone(etPhone.getText().toString())){
                    ToastUtils.show("手机号码格式不对，请重新输入");
                }else {
                    getPresenter().getSafeCode();
                    showLoading();
                }
                break;

            case R.id.btnSubmit:
                // No check runs here. The button is enabled only while both fields are nonempty,
                // which verifyInput keeps up. getStringExtra returns null if the intent lacks
                // "platform".
                getPresenter().bindPhone(etPhone.getText().toString(),
                        etCode.getText().toString(),
                        getIntent().getStringExtra("platform"),
                        SharedManager.getStringFlag("UID"));
                break;

        }
    }



    @Override
    public void showSafeCode(SafeCode code) {
        // Without a key, nothing more is sent. The phone is read again from the field, so the hash
        // uses its text at the moment the key arrives.
        if(code.getKey()!=null){
            // The hash input is the phone, then the key, then a fixed suffix, joined in that
            // order.
            safeKey = DgStringUtils.md5(etPhone.getText().toString()+code.getKey()+ "xiuyanzhi");
            getPresenter().getPhoneCode(etPhone.getText().toString(),4,
                    safeKey);
        }
    }

    @Override
    public void showUpdate(UserInfo userInfo) {
        /**
         *  修改成功
         */
        if(userInfo.telephone!=null){
            ToastUtils.show("绑定成功");
            // The uid from the response replaces the stored UID that submit sent.
            SharedManager.setFlag("UID", userInfo.uid);
            startActivity(new Intent(BindPhoneAct2.this, WelcomeOneAct.class));
            // finish removes this screen, so pressing back from WelcomeOneAct doesn't return here.
            finish();
        }
        // Runs on every response, whether or not the phone was bound.
        dismissLoadingDialog();
    }

    @Override
    public void getResultOfCode(boolean success) {
        if (success == true) {
            if (success == true) {
                ToastUtils.show("验证码已发送，请注意查收");
                if (timerCountDown == null) {
                    // A countdown of 61000 ms that ticks every 1000 ms.
                    timerCountDown = new TimerCountDown(61000, 1000);
                }
                // Cancelling before starting resets a countdown that is still running, so a later
                // successful send restarts it from the full time.
                timerCountDown.cancel();
                timerCountDown.start();
            }

        }

        // Closes the dialog opened on send, whether or not the code went out.
        dismissLoadingDialog();

    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
        dismissLoadingDialog();
    }


    private class TimerCountDown extends CountDownTimerUtil {

        TimerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 45500 ms left reads "45 S". Each tick also
            // disables the button again.
            btnSendCode.setText(millisUntilFinished / 1000 + " S");
            btnSendCode.setEnabled(false);
            btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        }


        @Override
        public void onFinish() {
            // When the countdown ends, the label, enabled state and background return to their
            // idle values.
            btnSendCode.setText("发验证码");
            btnSendCode.setEnabled(true);
            btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        }
    }



    /**
     * Enables submit only when both the phone and the code are nonempty. Their content is not
     * validated here.
     */
    void verifyInput() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(code) ) {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        } else {
            btnSubmit.setEnabled(true);
            btnSubmit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep updating btnSendCode after the activity is
        // destroyed.
        if (timerCountDown != null) timerCountDown.cancel();
    }
}
