/*
 * Lets the user edit a nickname that arrives in the "nickname" extra, shows its length in a live
 * counter, and saves it through ModifyNicknamePresenter. The save button checks the length and
 * shows the loading dialog before calling the presenter. The presenter answers with showUpdate or
 * requestFailed, and both close that dialog. On success the new nickname goes back to the caller
 * as the activity result and is also stored in SharedManager under "NICK_NAME".
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyNicknamePresenter;
import com.alvanix.xiuyanzhi.presenter.mine.ModifyNicknamePresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.UserInfo;

/**
 * 修改昵称
 */
public class ModifyNicknameAct extends BaseActivity<ModifyNicknamePresenter>
        implements IModifyNicknamePresenter.IUserInfoView {
    private EditText etNickname;
    /**
     * The value passed in by the caller may be null; the counter and the cursor setup then treat
     * it as length 0.
     */
    private String nickname;
    private TextView tvCount;

    @Override
    protected ModifyNicknamePresenter initPresenter() {
        return new ModifyNicknamePresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_modify_nickname);
        setTitle("修改昵称");
        setPublishVisible(true);
        setPublishText("保存");
        etNickname = (EditText) findViewById(R.id.etNickname);
        tvCount = (TextView) findViewById(R.id.tvCount);
        nickname = getIntent().getStringExtra("nickname");
        tvCount.setText(nickname == null ? "0" : String.valueOf(nickname.length()));
        etNickname.setText(nickname);
        // Puts the cursor after the last character: a 5-character nickname gives selection 5.
        etNickname.setSelection(nickname == null ? 0 : nickname.length());
        initListner();
    }

    private void initListner() {
        etNickname.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                tvCount.setText(String.valueOf(etNickname.getText().toString().length()));
                // Red marks a length that the save check will reject, which is 0 or more than 20;
                // 21 characters turn red, while 20 stays grey.
                if (etNickname.getText().toString().length() > 20 || etNickname.getText().toString().length() == 0) {
                    tvCount.setTextColor(ModifyNicknameAct.this.getResources().getColor(R.color.color_text_red));
                } else {
                    tvCount.setTextColor(ModifyNicknameAct.this.getResources().getColor(R.color.black666));
                }
            }
        });
        setPublishListener(v -> {
            // Only 1 to 20 characters are sent. An empty or 21-character entry shows a toast and
            // leaves the presenter uncalled.
            if (etNickname.getText().toString().length() > 20 || TextUtils.isEmpty(etNickname.getText().toString())) {
                ToastUtils.show("请输入0-20个字");
            } else {
                showLoading();
                getPresenter().updateNickneme(SharedManager.getStringFlag("UID"), etNickname.getText().toString());
            }

        });
    }

    @Override
    public void showUpdate(UserInfo user) {
        dismissLoadingDialog();
        // A null user closes the dialog but keeps the screen open, with nothing returned or
        // stored.
        if (user != null) {
            setResult(CommonConstant.RESULT_USERINFO, new Intent().putExtra("nickname", user.nickname));
            SharedManager.setFlag("NICK_NAME", user.nickname);
            finish();
        }
    }

    @Override
    public void requestFailed(String msg) {
        dismissLoadingDialog();
        ToastUtils.show(msg);
    }
}
