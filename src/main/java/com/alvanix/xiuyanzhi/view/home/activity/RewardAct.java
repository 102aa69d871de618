/*
 * Collects a tip amount for the user whose id, photo and nickname arrive as intent extras, and
 * starts a WeChat payment for it. Six preset amounts sit in two radio groups, and each group
 * clears the other so only one preset shows as checked. Tapping the WeChat row checks the typed
 * amount, shows the loading dialog and asks the presenter to create an order with the stored UID,
 * the target id and the amount text. The presenter answers through showWxPay or requestFail, and
 * each of these first hides that dialog.
 */
package com.alvanix.xiuyanzhi.view.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.home.RewardPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IRewardPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.WeChatPay;

/**
 * 打赏
 */
public class RewardAct extends BaseActivity<RewardPresenter> implements View.OnClickListener, IRewardPresenter.IHomeView {
    private ImageView ivAvatar, ivClose;
    private TextView tvNickName;
    private EditText etMoney;
    private RelativeLayout rlWechatPay, rlAliPay;
    private RadioGroup radioGroup1, radioGroup2;
    private RadioButton radioOne, radioFive, radioTen, radioTwenty, radioThirty, radioHundred;

    /**
     * Read from the intent in onCreate. Only id is sent to the presenter; photo and nickname are
     * only shown on screen.
     */
    private String id, photo, nickname;//被打赏id
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI msgApi;

    @Override
    protected RewardPresenter initPresenter() {
        return new RewardPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_reward);
        setToolBarInvisible();
        Intent intent = getIntent();
        photo = intent.getStringExtra("photo");
        nickname = intent.getStringExtra("nickname");
        id = intent.getStringExtra("id");

        // Only the close button and the WeChat row are routed to onClick. Their views are not kept
        // in fields.
        findViewById(R.id.ivClose).setOnClickListener(this);

        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickName = findViewById(R.id.tvNickName);
        etMoney = findViewById(R.id.etMoney);

        findViewById(R.id.rlWechatPay).setOnClickListener(this);

        radioGroup1 = findViewById(R.id.RadioGroup1);
        radioGroup2 = findViewById(R.id.RadioGroup2);
        radioOne = findViewById(R.id.radioOne);
        radioFive = findViewById(R.id.radioFive);
        radioTen = findViewById(R.id.radioTen);
        radioTwenty = findViewById(R.id.radioTwenty);
        radioThirty = findViewById(R.id.radioThirty);
        radioHundred = findViewById(R.id.radioHundred);

        GlideUtil.loadCircleAvatarImg(ivAvatar, photo);
        tvNickName.setText(nickname);
        // Moves the cursor to the end of any text the layout preloads into the amount field.
        etMoney.setSelection(etMoney.getText().toString().length());
        initListner();
    }

    /**
     * Each case acts only while its button is checked. When clearCheck runs on the other group,
     * that group's listener gets -1, which matches no case, so clearing never bounces back. No
     * listener watches the text itself, so typing a custom amount leaves the last preset checked;
     * only the field text is ever sent.
     */
    private void initListner() {
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
                switch (checkid) {
                    case R.id.radioOne:
                        if (radioOne.isChecked()) {
                            // Example: tapping radioOne writes "1" and clears radioGroup2, so a
                            // previously checked 20, 30 or 100 loses its check.
                            etMoney.setText("1");
                            radioGroup2.clearCheck();
                            // Puts the cursor after the new text, for example at position 1 for
                            // "1", so further typing appends to it.
                            etMoney.setSelection(etMoney.getText().toString().length());
                        }
                        break;
                    case R.id.radioFive:
                        if (radioFive.isChecked()) {
                            etMoney.setText("5");
                            radioGroup2.clearCheck();
                            etMoney.setSelection(etMoney.getText().toString().length());
                        }
                        break;
                    case R.id.radioTen:
                        if (radioTen.isChecked()) {
                            etMoney.setText("10");
                            radioGroup2.clearCheck();
                            etMoney.setSelection(etMoney.getText().toString().length());
                        }
                        break;
                }
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
                switch (checkid) {
                    // Works the same way as the first group, with 20, 30 and 100 clearing
                    // radioGroup1.
                    case R.id.radioTwenty:
                        if (radioTwenty.isChecked()) {
                            etMoney.setText("20");
                            radioGroup1.clearCheck();
                            etMoney.setSelection(etMoney.getText().toString().length());
                        }
                        break;
                    case R.id.radioThirty:
                        if (radioThirty.isChecked()) {
                            etMoney.setText("30");
                            radioGroup1.clearCheck();
                            etMoney.setSelection(etMoney.getText().toString().length());
                        }
                        break;
                    case R.id.radioHundred:
                        if (radioHundred.isChecked()) {
                            etMoney.setText("100");
                            radioGroup1.clearCheck();
                            etMoney.setSelection(etMoney.getText().toString().length());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlWechatPay:
                // The empty check runs before parsing. The range is 1 to 1000 inclusive, compared
                // as a double: "1" and "1000" pass, "0.5" and "1000.01" fail, and so does text
                // that is no number, such as a lone ".". The raw text, not the parsed number, is
                // sent.
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtils.show("请输入金额");
                } else if (!etMoney.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") || Double.valueOf(etMoney.getText().toString()) > 1000 || Double.valueOf(etMoney.getText().toString()) < 1) {
                    ToastUtils.show("打赏金额在1-1000元之间");
                } else {
                    showLoading();
                    // The UID is read from shared storage at tap time. The loading dialog shown
                    // just before is closed by whichever presenter callback comes back.
                    getPresenter().WxPay(SharedManager.getStringFlag("UID"), id, etMoney.getText().toString());
                }
                break;
        }
    }

    @Override
    public void showWxPay(WeChatPay weChatPay) {
        dismissLoadingDialog();
        if (weChatPay != null) {
            // The API object is built and registered again on each non-null order, before
            // hasWeiXin reads it and before sendReq hands the request to the WeChat app.
            msgApi = WXAPIFactory.createWXAPI(this, null);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            hasWeiXin();
            PayReq request = new PayReq();
            request.appId = weChatPay.APPID;
            request.partnerId = weChatPay.MCH_ID;
            request.prepayId = weChatPay.PREPAY_ID;
            // The fixed package value used for WeChat app payments. Every other field is copied
            // from the server's order, and the numeric timestamp is turned into the string the
            // request expects.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = weChatPay.NONCE_STR;
            request.timeStamp = String.valueOf(weChatPay.timeStr);
            request.sign = weChatPay.paySign;
            msgApi.sendReq(request);
        }
    }

    @Override
    public void requestFail(String msg) {
        dismissLoadingDialog();
        ToastUtils.show(msg);
    }

    /**
     * Asks msgApi whether the WeChat app is installed and shows an install prompt when it is not.
     * msgApi must already be set, as showWxPay does before calling it.
     */
    public void hasWeiXin() {
        boolean wx = msgApi.isWXAppInstalled();
        if (!wx) {
            ToastUtils.show("请安装微信客户端");
            return;
        }
    }

}
