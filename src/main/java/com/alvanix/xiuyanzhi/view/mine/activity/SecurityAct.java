/*
 * Shows the account's uid, phone and email, taken from the UserInfo passed in the "user" extra.
 * The phone and email rows open BindPhoneAct or BindEmailAct for a result. When a bind screen
 * returns RESULT_USERINFO, the "phone" and "weibo" extras are merged into mUser, and the updated
 * user is set as this screen's result under "user", which SettingAct reads.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_network.resp.UserInfo;

public class SecurityAct extends BaseActivity implements View.OnClickListener {
    private TextView tvId, tvPhone, tvEmail;
    private UserInfo mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_security);
        setTitle("账户与安全");
        tvId = (TextView) findViewById(R.id.tvId);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        // mUser is used straight away on the next lines, so the starting intent must carry "user".
        // SettingAct starts this screen only when its user is non-null.
        mUser = (UserInfo) getIntent().getSerializableExtra("user");
        findViewById(R.id.llPhone).setOnClickListener(this);
        findViewById(R.id.llEmail).setOnClickListener(this);
        tvId.setText(mUser.uid);
        tvPhone.setText(mUser.telephone);
        tvEmail.setText(mUser.email);
    }

    @Override
    protected IBasePresenter initPresenter() {
        // The screen makes no requests, so it has no presenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPhone:
                startActivityForResult(new Intent(this, BindPhoneAct.class), CommonConstant.REQUEST_USERINFO);
                break;
            case R.id.llEmail:
                startActivityForResult(new Intent(this, BindEmailAct.class), CommonConstant.REQUEST_USERINFO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match. data is then read without a null
        // check, so a RESULT_USERINFO result must carry an intent.
        if (resultCode == CommonConstant.RESULT_USERINFO && requestCode == CommonConstant.REQUEST_USERINFO) {
            Intent returnIntent = new Intent();
            if (requestCode == CommonConstant.REQUEST_USERINFO) {
                // Only a returned "phone" updates the screen. A "weibo" extra changes mUser but
                // nothing shown, and the email label is not refreshed here.
                if (data.getStringExtra("phone") != null) {
                    mUser.telephone = data.getStringExtra("phone");
                    tvPhone.setText(mUser.telephone);
                }
                if (data.getStringExtra("weibo") != null) {
                    mUser.weibo = (data.getStringExtra("weibo"));
                }
                // The result is set again after every matching return, so the caller gets the user
                // as of the latest bind.
                returnIntent.putExtra("user", mUser);
                setResult(CommonConstant.RESULT_USERINFO, returnIntent);
            }
        }
    }
}
