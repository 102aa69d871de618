/*
 * Resets a password through a phone number, an SMS code and a new password. To request the code,
 * the phone is checked and the presenter first fetches a key. showSafeCode hashes it with the
 * phone and requests the SMS, and getResultOfCode then starts a countdown on the send button.
 * Finishing checks the phone and password length and calls find, and getResultOfFind closes the
 * screen on success. The text watchers and verifyInput keep btnFinish enabled only while all three
 * fields have text.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.FindPasswordPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IFindPasswordPresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.util.CountDownTimerUtil;
import com.mibelio.basic_commonbiz.common.util.DgStringUtils;
import com.mibelio.basic_commonbiz.common.util.PhoneUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.SafeCode;

public class FogetPasswordAct extends BaseActivity<FindPasswordPresenter>
    implements View.OnClickListener, IFindPasswordPresenter.IFindPasswordView {
  private Button btnSendCode, btnFinish;
  private TimerCountDown timerCountDown;
  private EditText etPhone, etCode, etPassword;
  private ImageView imgCanSee;
  /**
   * MD5 of the phone, the server key and a fixed suffix, built in showSafeCode and sent with the
   * code request.
   */
  private String safeKey;
  /**
   * Starts false, so the first tap on the eye masks the password.
   */
  private boolean isCanSee = false;

  @Override protected FindPasswordPresenter initPresenter() {
    return new FindPasswordPresenter();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.activity_foget_password);
    btnSendCode = findViewById(R.id.btnSendCode);
    btnFinish = findViewById(R.id.btnFinish);
    etPhone = findViewById(R.id.etPhone);
    etCode = findViewById(R.id.etCode);
    etPassword = findViewById(R.id.etPassword);
    imgCanSee = findViewById(R.id.imgCanSee);
    findViewById(R.id.btnFinish).setOnClickListener(this);
    btnSendCode.setOnClickListener(this);
    imgCanSee.setOnClickListener(this);
    initListener();
  }

  private void initListener() {
    etPhone.addTextChangedListener(new TextSwitch() {
      @Override public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
          btnSendCode.setEnabled(false);
          btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        } else {
          btnSendCode.setEnabled(true);
          btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue_purple));
        }
        // Runs on phone edits too, so btnFinish follows all three fields.
        verifyInput();
      }
    });
    etCode.addTextChangedListener(new TextSwitch() {
      @Override public void afterTextChanged(Editable editable) {
        verifyInput();
      }
    });
    etPassword.addTextChangedListener(new TextSwitch() {
      @Override public void afterTextChanged(Editable editable) {
        verifyInput();
      }
    });
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnSendCode:
        // An invalid phone stops here. A valid one starts the key request, and the flow continues
        // in showSafeCode once the presenter answers.
        if (!PhoneUtils.isValidPhone(etPhone.getText().toString())) {
          ToastUtils.show("手机号码格式不对，请重新输入");
        } else {
          getPresenter().getSafeCode();
          showLoading();
        }
        break;
      case R.id.btnFinish:
        if (!PhoneUtils.isValidPhone(etPhone.getText().toString())) {
          ToastUtils.show("手机号码格式不对，请重新输入");
        } else if (etPassword.getText().length() < 6 || etPassword.getText().length() > 16) {
          ToastUtils.show("密码格式不对，请输入6-16位密码");
        } else {
          showLoading();
          getPresenter().find(etCode.getText().toString(), etPassword.getText().toString(),
              etPhone.getText().toString());
        }
        break;

      case R.id.imgCanSee:
        // True means the text is masked, so a tap shows it plainly with the open-eye icon;
        // otherwise it masks it and shows the closed eye.
        if (isCanSee) {
          imgCanSee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_open));
          etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          // Puts the cursor back at the end after the transformation changes.
          etPassword.setSelection(etPassword.getText().length());
          isCanSee = false;
        } else {
          imgCanSee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_close));
          etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
          etPassword.setSelection(etPassword.getText().length());
          isCanSee = true;
        }
        break;
    }
  }

  private class TimerCountDown extends CountDownTimerUtil {

    TimerCountDown(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    /**
     * Integer division shows whole seconds: 59400 ms left reads as "59 S". Each tick also keeps
     * the button disabled.
     */
    @Override public void onTick(long millisUntilFinished) {
      btnSendCode.setText(millisUntilFinished / 1000 + " S");
      btnSendCode.setEnabled(false);
      btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
    }

    @Override public void onFinish() {
      btnSendCode.setText("发验证码");
      btnSendCode.setEnabled(true);
      btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
    }
  }

  /**
   * On success the countdown runs 61000 ms in 1000 ms steps. Cancel before start restarts a
   * running count from the full time. The loading dialog closes in either case.
   */
  @Override public void getResultOfCode(boolean success) {
    if (success) {
      if (success) {
        ToastUtils.show("验证码已发送，请注意查收");

        if (timerCountDown == null) {
          timerCountDown = new TimerCountDown(61000, 1000);
        }
        timerCountDown.cancel();
        timerCountDown.start();
      }
    }
    dismissLoadingDialog();
  }

  /**
   * Only a successful change closes the screen; on failure the inputs stay for another try.
   */
  @Override public void getResultOfFind(boolean isChangeSucc) {
    if (isChangeSucc) {
      ToastUtils.showLong("设置新密码成功");
      finish();
    }
    dismissLoadingDialog();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops the countdown, so its ticks no longer update the button after the screen is gone.
    if (timerCountDown != null) {
      timerCountDown.cancel();
    }
  }

  @Override public void showSafeCode(SafeCode data) {
    // Without a key nothing is sent. With one, the hash and the number 3 go with the phone to
    // request the SMS code.
    if (data.getKey() != null) {
      safeKey = DgStringUtils.md5(
          etPhone.getText().toString() + data.getKey() + "xiuyanzhi");
      getPresenter().getPhoneCode(etPhone.getText().toString(), 3, safeKey);
    }
  }

  /**
   * Checks only that the fields are non-empty; the phone and password formats are checked when
   * btnFinish is clicked.
   */
  void verifyInput() {
    String phone = etPhone.getText().toString();
    String code = etCode.getText().toString();
    String password = etPassword.getText().toString();

    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
      btnFinish.setEnabled(false);
      btnFinish.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
    } else {
      btnFinish.setEnabled(true);
      btnFinish.setBackground(getResources().getDrawable(R.drawable.bg_button_blue_purple));
    }
  }
}
