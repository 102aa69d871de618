/*
 * The app's entry screen for signing in. On creation it reports device details to the presenter,
 * and it jumps straight to MainPagerAct when a token is stored; otherwise it shows an image
 * carousel and the login buttons. Phone login, registration and the two agreement links open other
 * screens. The QQ and WeChat buttons record mPlatform and ask the share SDK for the user's
 * platform info, which authListener hands to the presenter's thirdLogin. The presenter answers
 * through loginSucceed, which binds a push alias and routes the user by whether a phone number
 * exists and whether the account is new.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.LoginByOtherPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.ILoginByOtherPresenter;
import com.alvanix.xiuyanzhi.utils.FadeTransformer;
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
import com.mibelio.basic_commonbiz.common.util.FileUtil;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_network.resp.LoginUserRes;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartAct extends BaseActivity<LoginByOtherPresenter> implements View.OnClickListener, ILoginByOtherPresenter.ILoginByOtherView {
    private ImageView imgQQLogin, imgWechatLogin, tvPrivacyLisence;
    private Button btnLogin, btnRegist;
    private TextView tvLisence;
    private Banner mBanner;
    private List<String> imagePath = new ArrayList<>();
    private UMShareAPI mShareAPI;
    private ImageView imgClose;
    /**
     * Set to "qq" or "wx" just before a third-party request and read later by loginSucceed, so it
     * reflects the most recent platform button tapped.
     */
    private String mPlatform;

    @Override
    protected LoginByOtherPresenter initPresenter() {
        return new LoginByOtherPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_start);
        // Runs before the token check, so device details are sent even when the screen closes at
        // once for a user who is already logged in.
        getPhoneInfo();//获取手机设备信息
        // finish() inside this check does not return from onCreate, so the steps below still run
        // for a logged-in user.
        checkTokenExist();//是否已经登录
        setToolBarInvisible();
        mShareAPI = UMShareAPI.get(this);

        // The config is applied to mShareAPI here, before any getPlatformInfo call made from
        // onClick can use it.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)         //状态栏字体为亮色
                .transparentNavigationBar()    //透明导航栏
                .init();
        mBanner = findViewById(R.id.banner);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnRegist).setOnClickListener(this);
        findViewById(R.id.imgQQLogin).setOnClickListener(this);
        findViewById(R.id.imgWechatLogin).setOnClickListener(this);

        findViewById(R.id.tvLisence).setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);
        findViewById(R.id.tvPrivacyLisence).setOnClickListener(this);

        initData();
        initBanner();

    }

    /**
     * - 获取手机设备信息
     */
    private void getPhoneInfo() {
        String brand = Build.BRAND;//手机厂商
        String model = Build.MODEL;//手机型号
        String androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        String systemModel = "Android";//系统名称
        String appVersion = getVersionName(this);//App版本名称
        Log.e("Phone", "->" + brand + "->" + model + "->" + appVersion + "->" + androidId);
        // Arguments go in the order model, brand, appVersion, systemModel, androidId; appVersion
        // is null when the package lookup in getVersionName fails.
        getPresenter().getPhoneInfo(model, brand, appVersion, systemModel, androidId);
    }

    /**
     * Looks up this app's own package with no flags and returns its versionName, or null if the
     * lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds six drawable URIs as strings, in display order bg_account_2 to bg_account_6 and then
     * bg_account_1; it must run before initBanner, which hands this list to setImages.
     */
    private void initData() {
        //本地图片或者Raw文件
        imagePath.add(FileUtil.getUriFromDrawableRes(this, R.mipmap.bg_account_2).toString());
        imagePath.add(FileUtil.getUriFromDrawableRes(this, R.mipmap.bg_account_3).toString());
        imagePath.add(FileUtil.getUriFromDrawableRes(this, R.mipmap.bg_account_4).toString());
        imagePath.add(FileUtil.getUriFromDrawableRes(this, R.mipmap.bg_account_5).toString());
        imagePath.add(FileUtil.getUriFromDrawableRes(this, R.mipmap.bg_account_6).toString());
        imagePath.add(FileUtil.getUriFromDrawableRes(this, R.mipmap.bg_account_1).toString());
    }

    /**
     * 图片加载器
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads through the application context, so image requests are not tied to this
            // activity's lifecycle.
            Glide
                    .with(context.getApplicationContext())
                    .load(path)
                    .into(imageView);
        }
    }

    /**
     * 加载轮播
     */
    private void initBanner() {
        mBanner.setBannerStyle(0);
        mBanner.setImageLoader(new MyImageLoader());

        mBanner.setBannerAnimation(FadeTransformer.class);
        // With auto play on, each of the six images stays for 4000 ms and then fades to the next
        // through FadeTransformer.
        mBanner.setDelayTime(4000);
        mBanner.isAutoPlay(true);
        // Tapping a slide does nothing; start() is called last, after the loader, animation and
        // images are set.
        mBanner.setImages(imagePath).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin://登录
                startActivity(new Intent(this, LoginByPhoneAct.class));
                break;
            case R.id.btnRegist://注册
                startActivity(new Intent(this, RegistAct.class));
                break;
            // StartAct is not finished here, so going back from the main screen returns to this
            // one.
            case R.id.imgClose:
                startActivity(new Intent(this, MainPagerAct.class));
                break;
            case R.id.imgQQLogin://QQ登陆
                // mPlatform must be set before the request because loginSucceed later passes it to
                // BindPhoneAct2 if no phone is bound.
                mPlatform = "qq";
                mShareAPI.getPlatformInfo(StartAct.this, SHARE_MEDIA.QQ, authListener);
                break;

            case R.id.imgWechatLogin://微信登陆
                mPlatform = "wx";
                mShareAPI.getPlatformInfo(StartAct.this, SHARE_MEDIA.WEIXIN, authListener);
                break;

            case R.id.tvLisence:
                // 注册协议
                startActivity(new Intent(this, Html5Activity.class)
                        .putExtra("title", "用户注册协议")
                        .putExtra("id", "6"));
                break;

            case R.id.tvPrivacyLisence:
                // 隐私协议
                startActivity(new Intent(this, Html5Activity.class)
                        .putExtra("title", "用户隐私协议")
                        .putExtra("id", "9"));
                break;
        }
    }

    @Override
    public void loginSucceed(LoginUserRes loginUserRes) {
        // The push alias is md5(UID + DEVICETOKEN), both read from SharedManager, so both must be
        // stored by now. The callback only logs, whatever isSuccess says.
        dismissLoadingDialog();
        //登录成功后去绑定别名
        PushAgent.getInstance(this).setAlias(
                DgStringUtils.md5(SharedManager.getStringFlag("UID") + SharedManager.getStringFlag("DEVICETOKEN")), "xyz", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        LogUtils.logE("绑定别名成功", message);
                    }
                });
        // A null or empty telephone sends the user to bind a phone; otherwise newUser 1 starts
        // onboarding and any other value is treated as an existing user.
        if (TextUtils.isEmpty(loginUserRes.telephone))
            startActivity(new Intent(this, BindPhoneAct2.class).putExtra("platform", mPlatform));
        else {
            if (loginUserRes.newUser == 1) {
                startActivity(new Intent(this, WelcomeOneAct.class));
            } else {
                // 老用户
                startActivity(new Intent(this, MainPagerAct.class));
                SharedManager.setFlag("ISBINDPHONE",true);
                finish();
            }
        }
    }

    /**
     * 检查本地库是否有token
     */
    void checkTokenExist() {

        // Any non-null stored token counts as logged in; only a null lookup keeps the user on this
        // screen.
        if (SharedManager.getStringFlag("TOKEN") != null) {
            startActivity(new Intent(this, MainPagerAct.class));
            finish();
        }

    }

    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The loading shown here is dismissed in loginSucceed, after the presenter reports a
            // successful login.
            showLoading();
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                // WeChat logins send unionid as the first id and "wx" as the platform tag.
                getPresenter().thirdLogin(data.get("unionid"), data.get("openid"), data.get("name"), data.get("profile_image_url"), data.get("gender"), "wx");
            }
            if (platform.equals(SHARE_MEDIA.QQ)) {

                // Falls back to the "uid" key when unionid is missing or empty; for example,
                // unionid "" with uid "abc" sends "abc".
                String thirdLoginId = data.get(TextUtils.isEmpty(data.get("unionid")) ? "uid" : "unionid");
                getPresenter().thirdLogin(thirdLoginId, data.get("openid"), data.get("name"), data.get("profile_image_url"), data.get("gender"), "qq");
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            Toast.makeText(StartAct.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(StartAct.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish the QQ or WeChat authorization and
        // call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
