/*
 * Registration screen: the user enters a phone number, an SMS code and a password, RegistPresenter
 * performs the requests, and the results come back through IRegistView. Sending a code follows the
 * same steps as the phone-login screen: a format check, getSafeCode, showSafeCode hashing phone,
 * key and a fixed suffix into safeKey before the SMS request, then a 61-second countdown in
 * getResultOfCode. Registering checks the phone format and a 6–16 character password before
 * calling regist. On success it reopens LoginByPhoneAct with the phone as its "phone" extra and
 * finishes. Watchers on all three fields keep the register button enabled only while none of them
 * is empty.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.RegistPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IRegistPresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.util.CountDownTimerUtil;
import com.mibelio.basic_commonbiz.common.util.DgStringUtils;
import com.mibelio.basic_commonbiz.common.util.PhoneUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.SafeCode;

public class RegistAct extends BaseActivity<RegistPresenter> implements View.OnClickListener,IRegistPresenter.IRegistView{

    private Button btnSendCode;
    private Button btnRegist;
    private EditText etPhone,etCode;
    private EditText etPassword;
    /**
     * Starts false. When false, the next tap masks the password and sets it true; when true, the
     * next tap shows plain text and sets it false.
     */
    private boolean isCanSee=false;
    private TextView tvRegistLisence,tvPrivacyLisence;
    private ImageView imgCanSee;

    /**
     * Recomputed on each showSafeCode from the current phone text.
     */
    private String safeKey;
    private TimerCountDown timerCountDown;
    @Override
    protected RegistPresenter initPresenter() {
        return new RegistPresenter();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_regist);


        btnSendCode=findViewById(R.id.btnSendCode);
        btnRegist=findViewById(R.id.btnRegist);
        etPhone=findViewById(R.id.etPhone);
        etCode=findViewById(R.id.etCode);
        etPassword=findViewById(R.id.etPassword);
        imgCanSee=findViewById(R.id.imgCanSee);

        findViewById(R.id.btnRegist).setOnClickListener(this);
        findViewById(R.id.tvRegistLisence).setOnClickListener(this);
        findViewById(R.id.tvPrivacyLisence).setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        imgCanSee.setOnClickListener(this);
        initListener();
    }
    /**
     * Each watcher ends in verifyInput, so the register button reflects every edit. The phone
     * watcher also enables the send button whenever the phone field is non-empty.
     */
    private void initListener(){
        etPhone.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(etPhone.getText().toString())){
                    btnSendCode.setEnabled(false);
                    btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));

                }else{
                    btnSendCode.setEnabled(true);
                    btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue_purple));

                }
                verifyInput();
            }
        });

        etCode.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyInput();
            }
        });

        etPassword.addTextChangedListener(new TextSwitch() {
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
                if(PhoneUtils.isValidPhone(etPhone.getText().toString())){
                    getPresenter().getSafeCode();
                    showLoading();
                }else{
                    ToastUtils.show("手机号码格式不对，请重新输入");
                }
                break;
            case R.id.btnRegist:
                // Checks run in order and stop at the first failure, so a bad phone hides any
                // password message. The code field is checked only for emptiness, by verifyInput.
                if(!PhoneUtils.isValidPhone(etPhone.getText().toString())){
                    ToastUtils.show("手机号码格式不对，请重新输入");
                }else if(etPassword.getText().length()<6 || etPassword.getText().length()>16){
                    ToastUtils.show("密码格式不对，请输入6-16位密码");
                }else{
                    showLoading();

                    getPresenter().regist(etPhone.getText().toString(),etPassword.getText().toString(),etCode.getText().toString());
                }
                break;
            case R.id.tvRegistLisence:
                startActivity(new Intent(RegistAct.this,Html5Activity.class).putExtra("title","用户注册协议").putExtra("id","6"));
                break;
            case R.id.tvPrivacyLisence:
                startActivity(new Intent(RegistAct.this,Html5Activity.class).putExtra("title","用户隐私协议").putExtra("id","9"));
                break;
            // The icon, the transformation method and the flag change together in each branch.
            case R.id.imgCanSee:
                if(isCanSee){
                    imgCanSee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_open));
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Resetting the selection to the text length keeps the cursor at the end after
                    // the transformation method is swapped.
                    etPassword.setSelection(etPassword.getText().length());
                    isCanSee=false;
                }else{
                    imgCanSee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_close));
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                    isCanSee=true;
                }
                break;
        }
    }

    @Override
    public void getResultOfCode(boolean success) {
        // Cancelling before start makes a repeated successful send restart the countdown from 61
        // seconds; the dialog is dismissed in every case.
        if(success && success){
            ToastUtils.show("验证码已发送，请注意查收");
            if(timerCountDown==null){
                timerCountDown=new TimerCountDown(61*1000,1*1000);
            }
            timerCountDown.cancel();
            timerCountDown.start();
        }
        dismissLoadingDialog();
    }

    @Override
    public void getResultOfRegist(boolean success) {
        // On failure the screen stays open with all inputs kept, and only the dialog is cleared.
        if(success){
            ToastUtils.showLong("注册成功");
            // LoginByPhoneAct reads this extra to prefill its phone field.
            startActivity(new Intent(RegistAct.this,LoginByPhoneAct.class).putExtra("phone",etPhone.getText().toString()));
            finish();
        }
        dismissLoadingDialog();
    }

    @Override
    public void showSafeCode(SafeCode code) {
        // A null key ends the flow here without an SMS request. Otherwise the hash is md5(P + K +
        // "xiuyanzhi") for phone text P and key K, and 1 is passed as the second argument.
        if(code.getKey()!=null){
            safeKey= DgStringUtils.md5(etPhone.getText().toString()+code.getKey()+"xiuyanzhi");
            getPresenter().getPhoneCode(etPhone.getText().toString(),1,safeKey);
        }
    }
    /**
     * Enables registration only when phone, code and password are all non-empty; format and length
     * are checked later in the click handler.
     */
    void verifyInput(){
        String phone=etPhone.getText().toString();
        String code=etCode.getText().toString();
        String password=etPassword.getText().toString();
        if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)||TextUtils.isEmpty(password)){
            btnRegist.setEnabled(false);
            btnRegist.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        }else{
            btnRegist.setEnabled(true);
            btnRegist.setBackground(getResources().getDrawable(R.drawable.bg_button_blue_purple));
        }
    }

    /**
     * Drives the send button during the 61-second window: each tick shows the whole seconds left
     * and keeps the button disabled, and onFinish restores the label and enables it with the
     * bg_button_blue drawable.
     */
    private class TimerCountDown extends CountDownTimerUtil {

        TimerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 30500 ms left gives 30500 / 1000 = 30, shown as "30 S".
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

    @Override
    protected void onDestroy() {
        // Cancelling keeps ticks from reaching btnSendCode once the activity is destroyed; the
        // timer is null if no code was ever sent.
        super.onDestroy();
        if(timerCountDown!=null){
            timerCountDown.cancel();
        }
    }
}
