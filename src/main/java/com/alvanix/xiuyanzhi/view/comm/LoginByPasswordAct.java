/*
 * Password login screen that also offers QQ and WeChat login through the UMeng share SDK. Every
 * click goes through onClick. The login button hands the phone and password to
 * LoginPasswordPresenter. The social icons ask UMShareAPI for platform info, and authListener
 * passes the returned account fields to the presenter's thirdLogin. The presenter reports back
 * through showLoginResult, loginSucceed or loginFailed, and each of these closes the loading
 * dialog. The success paths bind a push alias and open the next screen. onActivityResult forwards
 * results to UMShareAPI so that the platform authorisation can report back.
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
import android.widget.Toast;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.LoginPasswordPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ILoginPasswordPresenter;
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
import com.mibelio.basic_commonbiz.common.util.DgStringUtils;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.resp.LoginUserRes;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 使用密码登录
 */
public class LoginByPasswordAct extends BaseActivity<LoginPasswordPresenter> implements View.OnClickListener,
        ILoginPasswordPresenter.ILoginView {

    private Button btnLogin;
    private TextView tvRegistLisence, tvPrivacyLisence, tvRegist, tvForgetPassword;
    private EditText etPhone, etPassword;
    /**
     * Starts false. The first tap on imgCanSee masks the password and sets this to true, and the
     * next tap shows the text and sets it to false. So true means the field is currently masked.
     */
    private boolean isCanSee = false;
    private ImageView ivWechatLogin, ivQQLogin, imgCanSee;
    private UMShareAPI mShareAPI;
    /**
     * Holds "qq" or "wx". It is set just before a third-party request and read in loginSucceed to
     * tell the phone-binding screen which platform was used. After a password-only login it stays
     * null.
     */
    private String mPlatform;


    @Override
    protected LoginPasswordPresenter initPresenter() {
        return new LoginPasswordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_login_password);

        mShareAPI = UMShareAPI.get(this);

        UMShareConfig config = new UMShareConfig();
        // Asks the SDK to authorise again on each getPlatformInfo call instead of reusing an
        // earlier authorisation.
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);

        btnLogin = findViewById(R.id.btnLogin);
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        imgCanSee = findViewById(R.id.imgCanSee);
        ivQQLogin = findViewById(R.id.ivQQLogin);
        ivWechatLogin = findViewById(R.id.ivWechatLogin);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvRegistLisence).setOnClickListener(this);
        findViewById(R.id.tvPrivacyLisence).setOnClickListener(this);
        findViewById(R.id.tvRegist).setOnClickListener(this);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this);
        findViewById(R.id.tvLoginPhone).setOnClickListener(this);
        imgCanSee.setOnClickListener(this);
        ivQQLogin.setOnClickListener(this);
        ivWechatLogin.setOnClickListener(this);
        // verifyInput runs only on text changes, so the login button keeps its layout-defined
        // state until the first edit.
        initListener();
    }


    private void initListener() {
        etPhone.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyInput();
            }
        });
        etPassword.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyInput();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivQQLogin:
                mPlatform = "qq";
                // The result of this request arrives in authListener. mPlatform is set first so
                // that loginSucceed can read it later.
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.ivWechatLogin:
                mPlatform = "wx";
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;

            case R.id.imgCanSee:
                if (isCanSee) {
                    imgCanSee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_open));

                    // Shows the plain text. Resetting the selection keeps the cursor at the end
                    // after the transformation is swapped.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                    isCanSee = false;
                } else {
                    imgCanSee.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_close));
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                    isCanSee = true;
                }
                break;

            case R.id.btnLogin:
                // The presenter takes the password first and the phone second. The loading dialog
                // opened here is closed by whichever result callback the presenter calls.
                getPresenter().login(etPassword.getText().toString(), etPhone.getText().toString());
                showLoading();

                break;

            case R.id.tvForgetPassword:
                startActivity(new Intent(LoginByPasswordAct.this, FogetPasswordAct.class));
                break;

            case R.id.tvLoginPhone:
                finish();
                break;

            case R.id.tvPrivacyLisence:
                // Html5Activity fetches the agreement page by this id and shows the title extra in
                // its toolbar.
                startActivity(new Intent(this, Html5Activity.class).putExtra("title", "用户隐私协议")
                        .putExtra("id", "9"));

                break;

            case R.id.tvRegist:
                startActivity(new Intent(LoginByPasswordAct.this, RegistAct.class));
                break;
            case R.id.tvRegistLisence:
                startActivity(new Intent(this, Html5Activity.class).putExtra("title", "用户注册协议")
                        .putExtra("id", "6"));


                break;
        }
    }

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
         * @param data 用户资源
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The dialog opens only once authorisation has succeeded. onError and onCancel show a
            // toast and open no dialog.
            showLoading();
            // For WeChat, the unionid value is sent as the account key.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                getPresenter().thirdLogin(data.get("unionid"),
                        data.get("openid"), data.get("name"),
                        data.get("profile_image_url"), data.get("gender"), "wx");
            }

            if (platform.equals(SHARE_MEDIA.QQ)) {


                // For QQ, "uid" is used when "unionid" is empty or absent. For example, data {uid:
                // A, unionid: ""} sends A as the account key.
                getPresenter().thirdLogin(data.get(TextUtils.isEmpty(data.get("unionid")) ? "uid" : "unionid"),
                        data.get("openid"), data.get("name"),
                        data.get("profile_image_url"), data.get("gender"), "qq");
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
            Toast.makeText(LoginByPasswordAct.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginByPasswordAct.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * 验证输入内容是否为空
     */
    void verifyInput() {
        // The button is enabled only when both fields are non-empty. For example, a filled phone
        // with an empty password leaves it disabled with the light blue background.
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            btnLogin.setEnabled(false);
            btnLogin.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        } else {
            btnLogin.setEnabled(true);
            btnLogin.setBackground(getResources().getDrawable(R.drawable.bg_button_blue_purple));
        }

    }

    @Override
    public void showLoginResult(LoginUserRes res) {
        //登录成功

        dismissLoadingDialog();

        //友盟 绑定别名
        PushAgent.getInstance(LoginByPasswordAct.this).setAlias(DgStringUtils.md5(SharedManager.getStringFlag("UID") + SharedManager.getStringFlag("DEVICETOKEN")), "xyz", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.logE("绑定别名成功", message);
            }
        });

        // Posts typeCode401 to EventBus subscribers.
        EventBus.getDefault().post(new EventType(EventType.typeCode401));

        // A newUser value of 1 leads to the welcome flow, and any other value leads to the main
        // pager. This path finishes neither screen.
        if (res.newUser == 1) {

            startActivity(new Intent(LoginByPasswordAct.this, WelcomeOneAct.class));


        } else {

            startActivity(new Intent(LoginByPasswordAct.this, MainPagerAct.class));

        }

    }

    @Override
    public void loginFailed() {
        dismissLoadingDialog();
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

        // A third-party account with no phone number is sent to bind one, carrying the platform
        // chosen in onClick. The return skips the newUser check.
        if (TextUtils.isEmpty(res.telephone)) {
            //去绑定手机
            startActivity(new Intent(LoginByPasswordAct.this, BindPhoneAct2.class).putExtra("platform", mPlatform));
            return;
        }

        // Only the existing-user branch sets ISBINDPHONE and finishes this screen. A new user
        // leaves it on the back stack under the welcome screen.
        if (res.newUser == 1) {

            startActivity(new Intent(LoginByPasswordAct.this, WelcomeOneAct.class));


        } else {

            startActivity(new Intent(LoginByPasswordAct.this, MainPagerAct.class));
            SharedManager.setFlag("ISBINDPHONE", true);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI has to see the activity result for the QQ or WeChat authorisation to report
        // back to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
