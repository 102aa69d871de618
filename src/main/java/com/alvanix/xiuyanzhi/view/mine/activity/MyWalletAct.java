/*
 * Shows the user's balance and whether a WEIXIN account is bound, binds one through UMShareAPI
 * authorization, and submits withdrawals. onCreate reads the UserInfo passed in the "user" extra,
 * and the refresh layout's immediate auto-refresh calls getBindCash, whose answer arrives in
 * showData and sets isBind. A tap on the pay row either reveals the withdrawal panel, when bound,
 * or starts authorization; authListener then sends the returned openid and unionid through
 * settingCash, and bindSucceed marks the account bound. A withdrawal sends the typed amount with
 * the cached openid, and withdrawSucceed subtracts that amount from mUser.money and hands the
 * updated user back as the activity result.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IBindInfoPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.BindInfoPresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.BindInfo;
import com.mibelio.basic_network.resp.UserInfo;

import java.math.BigDecimal;
import java.util.Map;

public class MyWalletAct extends BaseActivity<BindInfoPresenter> implements View.OnClickListener, IBindInfoPresenter.IUserInfoView {

    private ImageView ivBack;
    private TextView tvDetail, tvMoney, tvWxName, tvChange, tvStatus;
    private EditText etMoney;
    private Button btnCommit;
    private LinearLayout llWechatPay, llReward;
    private BindInfo mBindInfo;
    private RelativeLayout rlAliPay;
    /**
     * Set by showData and bindSucceed; decides whether a tap on llWechatPay opens the withdrawal
     * panel or starts authorization.
     */
    private boolean isBind = false;
    //友盟分享
    private UMShareAPI mShareAPI;

    /**
     * Passed to every getPlatformInfo call, from both the bind row and tvChange; only onComplete
     * contacts the server, while error and cancel just show a toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * 授权开始的回调
         *
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            
        }

        /**
         * 授权成功的回调
         *
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @param data     用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            showLoading();
            // Needs mUser set by onCreate; the reply arrives in bindSucceed or requestFail, and
            // both dismiss the loading shown above.
            getPresenter().settingCash(mUser.uid, data.get("openid"), data.get("unionid"), "2");

            // The nickname is cached locally so the next onCreate can show it before any network
            // reply; the openid is kept for the withdrawal.
            SharedManager.setFlag("WX_NICKNAME", data.get("name"));
            SharedManager.setFlag("WX_OPENID", data.get("openid"));
        }

        /**
         * 授权失败的回调
         *
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(MyWalletAct.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * 授权取消的回调
         *
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(MyWalletAct.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    private UserInfo mUser;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected BindInfoPresenter initPresenter() {
        return new BindInfoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_my_wallet);
        setToolBarInvisible();
        setStatusBar();
        // The config is set once here and applies to the later getPlatformInfo calls made from
        // this screen.
        mShareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);
        // Must be a non-null UserInfo: money is read just below, and uid is read by every request.
        mUser = (UserInfo) getIntent().getSerializableExtra("user");
        //初始化
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvWxName = (TextView) findViewById(R.id.tvWxName);
        tvChange = (TextView) findViewById(R.id.tvChange);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        etMoney = (EditText) findViewById(R.id.etMoney);
        btnCommit = (Button) findViewById(R.id.btnCommit);
        llWechatPay = (LinearLayout) findViewById(R.id.llWechatPay);
        llReward = (LinearLayout) findViewById(R.id.llReward);
        //点击事件
        ivBack.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        llWechatPay.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        tvMoney.setText(mUser.money);
        // Empty until a first bind has stored a nickname.
        tvWxName.setText(SharedManager.getStringFlag("WX_NICKNAME"));
        // The commit button is enabled only while the field has text, for example typing "5"
        // enables it and deleting it again disables it.
        etMoney.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                if (etMoney.getText().toString().length() == 0) {
                    btnCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue2));
                    btnCommit.setEnabled(false);
                } else {
                    btnCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue2));
                    btnCommit.setEnabled(true);
                }
            }
        });
        //初始化数据
        initData();
    }

    private void initData() {
        // autoRefresh(0) starts the refresh at once, which fires the listener and so getBindCash;
        // showData later turns pull-to-refresh off, so the bind state loads once per screen.
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> getPresenter().getBindCash(mUser.uid));
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvDetail:
                startActivity(new Intent(MyWalletAct.this, MyWalletDetailAct.class));
                break;
            case R.id.llWechatPay:
                // When already bound, the pay row is swapped for the withdrawal panel instead of
                // authorizing again.
                if (isBind) {
                    llReward.setVisibility(View.VISIBLE);
                    llWechatPay.setVisibility(View.GONE);
                } else {
                    mShareAPI.getPlatformInfo(MyWalletAct.this, SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
            case R.id.tvChange:
                // Always authorizes again, so a different account can be bound; a new success
                // overwrites the cached openid and nickname.
                mShareAPI.getPlatformInfo(MyWalletAct.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.btnCommit:
                // A zero amount, or a lone decimal point, is rejected before any request is made.
                // The openid sent comes from the "WX_OPENID" flag that the bind callback keeps.
                if (etMoney.getText().toString().equals(".") || Double.valueOf(etMoney.getText().toString()) == 0) {
                    ToastUtils.show("提现的金额不能为零");
                    return;
                }
                String openid = SharedManager.getStringFlag("WX_OPENID");
                // The amount goes as the typed string; withdrawSucceed reads etMoney again, so its
                // text must still match when the reply comes back.
                getPresenter().doWithdraw(mUser.uid, etMoney.getText().toString(), openid);
                break;
        }
    }

    //显示绑定信息
    @Override
    public void showData(BindInfo bindInfo) {
        mBindInfo = bindInfo;
        // Counts as bound only when both username and wx_openid are non-empty.
        if (!TextUtils.isEmpty(mBindInfo.username) && !TextUtils.isEmpty(mBindInfo.wx_openid)) {
            tvStatus.setText("点击提现");
            isBind = true;
        } else {
            tvStatus.setText("点击绑定");
            isBind = false;
        }
        refreshLayout.finishRefresh();
        // After the first answer pull-to-refresh is disabled, leaving no way to reload from here.
        refreshLayout.setEnableRefresh(false);
        if (bindInfo != null) {
            dismissLoadingDialog();
        }
    }

    //绑定成功
    @Override
    public void bindSucceed() {
        dismissLoadingDialog();
        ToastUtils.show("绑定成功");
        tvStatus.setText("点击提现");
        isBind = true;
    }

    //提现成功
    @Override
    public void withdrawSucceed() {
        ToastUtils.show("提现成功，将于1-3个工作日内完成");
        // Decimal arithmetic keeps the shown balance exact, e.g. money "10.00" minus typed "2.5"
        // gives "7.50", with the larger of the two scales kept.
        mUser.money = new BigDecimal(mUser.money).subtract(new BigDecimal(etMoney.getText().toString())).toString();
        tvMoney.setText(mUser.money);
        // The result is set only after a successful withdrawal, so the calling screen receives the
        // reduced balance under RESULT_USERINFO.
        setResult(CommonConstant.RESULT_USERINFO, new Intent().putExtra("user", mUser));
    }

    @Override
    public void requestFail(String msg) {
        refreshLayout.finishRefresh();
        dismissLoadingDialog();
        // A message equal to "尚未绑定" is not shown as a toast; any other message is, and msg must
        // not be null.
        if (!msg.equals("尚未绑定")) {
            ToastUtils.show(msg);
        }
    }
}
