/*
 * Login screen that signs a user in with a phone number and SMS code, or through QQ or WeChat
 * authorization, leaving the requests to LoginPhonePresenter and taking the results through the
 * ILoginView callbacks. Sending a code takes two round trips: the send-code click asks for a safe
 * code, showSafeCode hashes the phone, the returned key and a fixed suffix into safeKey and
 * requests the SMS, and getResultOfCode starts a 61-second countdown on the send button.
 * Third-party login goes through UMShareAPI.getPlatformInfo, whose authListener hands the platform
 * profile to thirdLogin, and loginSucceed then opens phone binding, a welcome screen or the main
 * pager. Text watchers toggle the send and login buttons as the fields fill or empty.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.LoginPhonePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ILoginPhonePresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.CountDownTimerUtil;
import com.mibelio.basic_commonbiz.common.util.DgStringUtils;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_commonbiz.common.util.PhoneUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.mibelio.basic_network.resp.SafeCode;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Package: com.alvanix.xiuyanzhi.view.comm
 */
public class LoginByPhoneAct extends BaseActivity<LoginPhonePresenter> implements View.OnClickListener, ILoginPhonePresenter.ILoginView {


    private Button btnSendCode;
    private Button btnLogin;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvRegistLisence, tvPrivacyLisence, tvRegist, tvForgetPassword, tvLoginPw;
    private ImageView ivQQLogin, ivWechatLogin;
    /**
     * Hash sent with the SMS request; showSafeCode recomputes it for each send from the phone text
     * at that moment.
     */
    private String safeKey;
    /**
     * Created on the first successful send and reused afterwards; onDestroy cancels it.
     */
    private TimerCountDown timerCountDown;
    private UMShareAPI mShareAPI;
    /**
     * Set to "qq" or "wx" by the click that starts authorization, and read later by loginSucceed
     * when the third-party account has no telephone.
     */
    private String mPlatform;

    @Override
    protected LoginPhonePresenter initPresenter() {
        return new LoginPhonePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_login_phone);
        mShareAPI = UMShareAPI.get(this);
        // With isNeedAuthOnGetUserInfo(true), getPlatformInfo runs the platform's authorization
        // step before it returns the user profile.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);


        btnSendCode = findViewById(R.id.btnSendCode);
        btnLogin = findViewById(R.id.btnLogin);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        ivQQLogin = findViewById(R.id.ivQQLogin);
        ivWechatLogin = findViewById(R.id.ivWechatLogin);

        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvRegistLisence).setOnClickListener(this);
        findViewById(R.id.tvPrivacyLisence).setOnClickListener(this);
        findViewById(R.id.tvRegist).setOnClickListener(this);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this);
        findViewById(R.id.tvLoginPw).setOnClickListener(this);

        btnSendCode.setOnClickListener(this);
        ivQQLogin.setOnClickListener(this);
        ivWechatLogin.setOnClickListener(this);
        initListener();
        // Filled from the "phone" extra that RegistAct sends after a successful registration, and
        // a missing extra leaves the field empty. This runs after initListener, so the prefill
        // updates the send-code and login button state.
        etPhone.setText(getIntent().getStringExtra("phone"));


    }


    /**
     * Both watchers end in verifyInput, so the login button follows every edit; the phone watcher
     * also toggles the send button and swaps its drawable between light blue and blue-purple.
     */
    private void initListener() {
        etPhone.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    btnSendCode.setEnabled(false);
                    btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
                } else {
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode:
                // The format check runs before any request, so an invalid number gets a toast and
                // no loading dialog.
                if (PhoneUtils.isValidPhone(etPhone.getText().toString())) {
                    getPresenter().getSafeCode();
                    showLoading();
                } else {
                    ToastUtils.show("手机号码格式不对，请重新输入");
                }
                break;
            case R.id.btnLogin:
                // Code is passed before phone here. Only emptiness has been checked (by
                // verifyInput), not the phone format. The loading dialog is dismissed by
                // showLoginResult or loginFailed.
                getPresenter().login(etCode.getText().toString(), etPhone.getText().toString());
                showLoading();
                break;
            case R.id.tvRegistLisence:
                // Html5Activity receives a title and an id string: "6" for this agreement and "9"
                // for the privacy link below.
                startActivity(new Intent(this, Html5Activity.class).putExtra("title", "用户注册协议").putExtra("id", "6"));
                break;
            case R.id.tvForgetPassword:
                startActivity(new Intent(this, FogetPasswordAct.class));
                break;
            case R.id.tvLoginPw:
                startActivity(new Intent(this, LoginByPasswordAct.class));
                break;
            case R.id.ivQQLogin:
                // mPlatform is set before the async call because loginSucceed reads it after the
                // whole third-party round trip.
                mPlatform = "qq";
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.ivWechatLogin:
                mPlatform = "wx";
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.tvRegist:
                startActivity(new Intent(this, RegistAct.class));
                break;
            case R.id.tvPrivacyLisence:
                startActivity(new Intent(this, Html5Activity.class).putExtra("title", "用户隐私协议").putExtra("id", "9"));
                break;
            default:
                break;
        }
    }

    /**
     * Enables login when phone and code are both non-empty, e.g. phone filled and code empty
     * leaves it disabled with the light-blue background.
     */
    void verifyInput() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            btnLogin.setEnabled(true);
            btnLogin.setBackground(getResources().getDrawable(R.drawable.bg_button_blue_purple));
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        }
    }

    @Override
    public void getResultOfCode(boolean success) {
        // On success the timer is cancelled before start, so a second successful send restarts the
        // full window rather than running two countdowns. The dialog is dismissed whether or not
        // the send succeeded.
        if (success && success) {
            ToastUtils.show("验证码已发送，请注意查收");
            if (timerCountDown == null) {
                // 61000 ms at 1000 ms steps; onTick shows whole seconds left, so about 60500 ms
                // left displays "60 S".
                timerCountDown = new TimerCountDown(61000, 1000);
            }
            timerCountDown.cancel();
            timerCountDown.start();
        }
        dismissLoadingDialog();
    }

    @Override
    public void showLoginResult(LoginUserRes res) {
        dismissLoadingDialog();
        // The push alias is the md5 of the stored UID followed by the stored device token, under
        // alias type "xyz". The callback logs the message whatever isSuccess is.
        PushAgent.getInstance(this).setAlias(DgStringUtils.md5(SharedManager.getStringFlag("UID") + SharedManager.getStringFlag("DEVICETOKEN")), "xyz", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.logE("绑定别名成功", message);
            }
        });
        // Only the phone-code login path posts typeCode401; the third-party path in loginSucceed
        // does not.
        EventBus.getDefault().post(new EventType(EventType.typeCode401));
        // Neither branch calls finish, so this screen stays on the back stack.
        if (res.newUser == 1) {
            startActivity(new Intent(this, WelcomeOneAct.class));
        } else {
            startActivity(new Intent(this, MainPagerAct.class));
        }
    }

    @Override
    public void loginFailed() {
        // Only the dialog is cleared; the typed phone and code stay in place for a retry.
        dismissLoadingDialog();
    }

    @Override
    public void showSafeCode(SafeCode code) {
        // With a null key no SMS request is made. Otherwise safeKey = md5(P + K + "xiuyanzhi") for
        // phone text P and key K.
        if (code.getKey() != null) {
            safeKey = DgStringUtils.md5(etPhone.getText().toString() + code.getKey() + "xiuyanzhi");
            // Passes 2 as the second argument, where RegistAct passes 1 to the same call.
            getPresenter().getPhoneCode(etPhone.getText().toString(), 2, safeKey);
        }
    }

    @Override
    public void loginSucceed(LoginUserRes res) {
        dismissLoadingDialog();
        PushAgent.getInstance(this).setAlias(DgStringUtils.md5(SharedManager.getStringFlag("UID") + SharedManager.getStringFlag("DEVICETOKEN")), "xyz", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.logE("绑定别名成功", message);
            }
        });
        // An empty or missing telephone sends the user to BindPhoneAct2 with the platform tag.
        // Otherwise newUser == 1 opens the welcome screen. Only the remaining case sets
        // ISBINDPHONE and finishes this screen.
        if (TextUtils.isEmpty(res.telephone)) {
            startActivity(new Intent(this, BindPhoneAct2.class).putExtra("platform", mPlatform));
        } else {
            if (res.newUser == 1) {
                startActivity(new Intent(this, WelcomeOneAct.class));
            } else {
                startActivity(new Intent(this, MainPagerAct.class));
                SharedManager.setFlag("ISBINDPHONE", true);
                finish();
            }
        }

    }

    /**
     * Receives getPlatformInfo results for both QQ and WeChat; onComplete turns the profile map
     * into a thirdLogin call tagged with the matching platform string.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The dialog shown here is dismissed by loginSucceed.
            showLoading();
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                getPresenter().thirdLogin(data.get("unionid"), data.get("openid"), data.get("name"), data.get("profile_image_url"), data.get("gender"), "wx");
            }
            if (platform.equals(SHARE_MEDIA.QQ)) {
                // For QQ the first id is unionid when it is present and non-empty, and falls back
                // to the "uid" entry otherwise; WeChat always passes unionid.
                getPresenter().thirdLogin(TextUtils.isEmpty(data.get("unionid"))?data.get("uid"):data.get("unionid"), data.get("openid"), data.get("name"), data.get("profile_image_url"), data.get("gender"), "qq");
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginByPhoneAct.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginByPhoneAct.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    private class TimerCountDown extends CountDownTimerUtil {

        TimerCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9999 ms left shows "9 S". Each tick keeps the button
            // disabled, even if the phone watcher has re-enabled it.
            btnSendCode.setText(millisUntilFinished / 1000 + " S");
            btnSendCode.setEnabled(false);
            btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        }

        @Override
        public void onFinish() {
            btnSendCode.setText("发验证码");
            btnSendCode.setEnabled(true);
            // The finished state uses bg_button_blue, which differs from the blue-purple drawable
            // the phone watcher applies.
            btnSendCode.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating btnSendCode after the activity is gone.
        super.onDestroy();
        if (timerCountDown != null) {
            timerCountDown.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to UMShareAPI so the SDK receives the outcome of the
        // authorization screens it launched and can call authListener.
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
