/*
 * Lets the user change their password. Each of the three fields (old, new, confirm) re-runs
 * verifyInput on every edit, and the commit button is enabled only while all three hold text. On
 * commit, onClick checks the new password and then passes old, new, confirm and the stored "UID"
 * to the presenter's updatePwd. The presenter answers through showUpdate, which shows a toast and
 * closes the screen, or through requestFailed, which shows its message. Three eye icons switch
 * their own field between masked and plain text, each tracked by its own isCanSee flag.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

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
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyPswordPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.ModifyPswordPresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.UserInfo;

public class PsSettingAct extends BaseActivity<ModifyPswordPresenter> implements IModifyPswordPresenter.IUserInfoView,View.OnClickListener {
    private Button btnCommit;
    private EditText etOldPs,etNewPs,etNewPs2;
    private ImageView imgCanSee1,imgCanSee2,imgCanSee3;
    /**
     * Each flag decides what the next tap on its eye icon does. true shows the field as plain text
     * with the open-eye icon and resets the flag to false. false masks the field with the
     * closed-eye icon and sets the flag to true. All three start false, so the first tap masks.
     */
    private boolean
            isCanSee1=false,
            isCanSee2=false,
            isCanSee3=false;
    @Override
    protected ModifyPswordPresenter initPresenter() {
        return new ModifyPswordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_ps_setting);
        setTitle("密码设置");
        etOldPs = (EditText) findViewById(R.id.etOldPs);
        etNewPs = (EditText) findViewById(R.id.etNewPs);
        etNewPs2 = (EditText) findViewById(R.id.etNewPs2);
        imgCanSee1 = (ImageView) findViewById(R.id.imgCanSee1);
        imgCanSee2 = (ImageView) findViewById(R.id.imgCanSee2);
        imgCanSee3 = (ImageView) findViewById(R.id.imgCanSee3);
        textListener();
        btnCommit = (Button) findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(this);
        imgCanSee1.setOnClickListener(this);
        imgCanSee2.setOnClickListener(this);
        imgCanSee3.setOnClickListener(this);
        // The button starts disabled because verifyInput has not run yet. The background is left
        // as the layout defines it until the first edit.
        btnCommit.setEnabled(false);
    }


    /**
     * Each field gets its own TextSwitch watcher, and every watcher calls verifyInput. The button
     * state therefore always reflects all three fields, whichever one changed.
     */
    private void textListener(){
        etOldPs.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyInput();
            }
        });
        etNewPs.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyInput();
            }
        });
        etNewPs2.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyInput();
            }
        });
    }

    /**
     * 验证输入
     * */
    void verifyInput() {
        String oldPs = etOldPs.getText().toString();
        String newPs = etNewPs.getText().toString();
        String newPs2 = etNewPs2.getText().toString();
        // This checks only that no field is empty; format checks wait for onClick. Example: old
        // "a", new "", confirm "b" leaves the button disabled on the light-blue background.
        if (!TextUtils.isEmpty(oldPs) && !TextUtils.isEmpty(newPs)&& !TextUtils.isEmpty(newPs2)) {
            btnCommit.setEnabled(true);
            btnCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        } else {
            btnCommit.setEnabled(false);
            btnCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
        }
    }

    @Override
    public void showUpdate(UserInfo userInfo) {
        ToastUtils.show("设置成功");
        finish();
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCommit:
                // The checks run in a fixed order and the first failure returns. Once new and
                // confirm match, the length and content checks on etNewPs also cover the confirm
                // field.
                if(!etNewPs.getText().toString().equals(etNewPs2.getText().toString())){
                    ToastUtils.show("确认新密码不一致");
                    return;
                }else if(etNewPs.getText().length()<6||etNewPs.getText().length()>16){
                    ToastUtils.show("密码格式不对，请输入6-16位密码");
                    return;
                }else if(!StringFormatUtil.isLetterDigit(etNewPs.getText().toString())){
                            ToastUtils.showLong("密码至少含有数字、字母");
                            return;
                }else{
                    // All three values go to the presenter, the confirm value included, with the
                    // user id read from SharedManager under "UID".
                    getPresenter().updatePwd(etOldPs.getText().toString(),etNewPs.getText().toString(),etNewPs2.getText().toString(),SharedManager.getStringFlag("UID"));
                }
                break;
            case R.id.imgCanSee1:
                if(isCanSee1){
                    imgCanSee1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_open));
                    etOldPs.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // After the transformation method changes, the cursor is moved back to the end
                    // of the text so typing continues where it left off.
                    etOldPs.setSelection(etOldPs.getText().length());
                    isCanSee1 = false;
                }else{
                    imgCanSee1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_close));
                    etOldPs.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etOldPs.setSelection(etOldPs.getText().length());
                    isCanSee1 = true;
                }
                break;
            case R.id.imgCanSee2:
                // Same toggle as the old-password icon, applied to the new-password field with its
                // own flag.
                if(isCanSee2){
                    imgCanSee2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_open));
                    etNewPs.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewPs.setSelection(etNewPs.getText().length());
                    isCanSee2 = false;
                }else{
                    imgCanSee2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_close));
                    etNewPs.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewPs.setSelection(etNewPs.getText().length());
                    isCanSee2 = true;
                }
                break;
            case R.id.imgCanSee3:
                // Same toggle again, for the confirm field.
                if(isCanSee3){
                    imgCanSee3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_open));
                    etNewPs2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewPs2.setSelection(etNewPs2.getText().length());
                    isCanSee3 = false;
                }else{
                    imgCanSee3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_account_eye_close));
                    etNewPs2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewPs2.setSelection(etNewPs2.getText().length());
                    isCanSee3 = true;
                }
                break;
        }
    }
}
