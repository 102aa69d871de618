/*
 * The settings hub. Its rows open other screens: user detail and security are started for a result
 * with the current user, and the other rows start plain screens. It also shows the cache size,
 * clears the cache after a confirm dialog, and logs out after a confirm dialog. onActivityResult
 * merges what the child screens return into mUser and passes the updated user back to this
 * screen's own caller as its result.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.utils.DataCleanManager;
import com.alvanix.xiuyanzhi.utils.DialogUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.comm.Html5Activity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.DgStringUtils;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_network.resp.UserInfo;

public class SettingAct extends BaseActivity implements View.OnClickListener {
    private TextView tvCache;
    /**
     * Taken from the "user" extra and possibly null. onActivityResult replaces it with each user
     * the child screens return.
     */
    private UserInfo mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_setting);
        setTitle("设置");
        tvCache = (TextView) findViewById(R.id.tvCache);
        findViewById(R.id.llUserDetail).setOnClickListener(this);
        findViewById(R.id.llSecurity).setOnClickListener(this);
        findViewById(R.id.llPsSetting).setOnClickListener(this);
        findViewById(R.id.llModifyTag).setOnClickListener(this);
        findViewById(R.id.llAboutUs).setOnClickListener(this);
        findViewById(R.id.llProtocol).setOnClickListener(this);
        findViewById(R.id.llSuggestion).setOnClickListener(this);
        findViewById(R.id.llClearCache).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
        mUser = (UserInfo) getIntent().getSerializableExtra("user");
        // The size is shown in parentheses. Any exception while computing it is only printed, and
        // the label keeps its layout text.
        try {
            tvCache.setText("(" + DataCleanManager.getTotalCacheSize(this) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUserDetail:
                // This screen and SecurityAct are started for a result; onActivityResult merges
                // what they return into mUser. Both need the user, which is null when the mine
                // tab opened this screen before its user-info request returned.
                if (mUser == null) {
                    break;
                }
                startActivityForResult(new Intent(this, UserDetailAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;
            // ModifyTagAct, PsSettingAct and SubjectionAct are started without extras.
            // PsSettingAct and SubjectionAct read the user id from SharedManager themselves.
            case R.id.llModifyTag:
                startActivity(new Intent(this, ModifyTagAct.class));
                break;
            case R.id.llSecurity:
                if (mUser == null) {
                    break;
                }
                startActivityForResult(new Intent(this, SecurityAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;
            case R.id.llPsSetting:
                startActivity(new Intent(this, PsSettingAct.class));
                break;
            case R.id.llSuggestion:
                startActivity(new Intent(this, SubjectionAct.class));
                break;
            case R.id.llClearCache:
                // The cache is cleared only when the dialog's yes button is pressed. The label is
                // then set to "(0k)" directly, in the same parenthesised form as in onCreate,
                // rather than measured again.
                new DialogUtil.Builder(this)
                        .setTitle("提示")
                        .setMsg("确定清空缓存？")
                        .setDialogType(DialogUtil.DialogType.TYPE_TWO_BTN)
                        .setOnYesClickListener(() -> {
                            DataCleanManager.clearAllCache(SettingAct.this);
                            tvCache.setText("(0k)");
                        })
                        .build()
                        .show();
                break;
            case R.id.llAboutUs:
                // About and protocol both open Html5Activity and differ only in the string "id"
                // and "title" extras.
                startActivity(new Intent(this, Html5Activity.class).putExtra("id", "7").putExtra("title", "关于秀颜值"));
                break;
            case R.id.llProtocol:
                startActivity(new Intent(this, Html5Activity.class).putExtra("id", "6").putExtra("title", "用户协议"));
                break;
            case R.id.btnLogout:
                // Logout also waits for confirmation. Inside the callback, the order is: compute
                // the alias, clear the stored flags, ask for alias removal, then call
                // dealErrorCode.
                new DialogUtil.Builder(this)
                        .setTitle("提示")
                        .setMsg("确定退出登录？")
                        .setDialogType(DialogUtil.DialogType.TYPE_TWO_BTN)
                        .setOnYesClickListener(() -> {
                            // 别名需在清除 UID 之前计算
                            String alias = DgStringUtils.md5(SharedManager.getStringFlag("UID") + SharedManager.getStringFlag("DEVICETOKEN"));
                            // TOKEN, UID and ISBINDPHONE are cleared. DEVICETOKEN is kept.
                            SharedManager.clearFlag("TOKEN");
                            SharedManager.clearFlag("UID");
                            SharedManager.clearFlag("ISBINDPHONE");
                            //移除友盟推送别名
                            PushAgent.getInstance(this).deleteAlias(alias, "xyz", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    LogUtils.logE("移除别名成功", isSuccess + message);
                                }
                            });
                            // The remaining logout handling is handed to
                            // BasePresenter.dealErrorCode with code 401, after the stored
                            // credentials are already cleared.
                            BasePresenter.dealErrorCode(401);
                        })
                        .build()
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that do not carry RESULT_USERINFO for REQUEST_USERINFO leave mUser and this
        // screen's result unchanged.
        if (resultCode == CommonConstant.RESULT_USERINFO && requestCode == CommonConstant.REQUEST_USERINFO) {
            Intent returnIntent = new Intent();
            if (requestCode == CommonConstant.REQUEST_USERINFO) {
                // UserDetailAct and SecurityAct return the whole updated user under "user". Each
                // string extra overwrites its field only when present. "address" is stored in
                // area. The updated user is then passed on to this screen's caller.
                mUser = (UserInfo) data.getSerializableExtra("user");
                // Example: SecurityAct's result intent holds only "user". For that result every
                // check below is skipped, and mUser becomes exactly the user SecurityAct returned.
                if (data.getStringExtra("nickname") != null) {
                    mUser.nickname = data.getStringExtra("nickname");
                }
                if (data.getStringExtra("introduce") != null) {
                    mUser.introduce = data.getStringExtra("introduce");
                }
                if (data.getStringExtra("shengao") != null) {
                    mUser.shengao = data.getStringExtra("shengao");
                }
                if (data.getStringExtra("tizhong") != null) {
                    mUser.tizhong = data.getStringExtra("tizhong");
                }
                if (data.getStringExtra("weibo") != null) {
                    mUser.weibo = (data.getStringExtra("weibo"));
                }
                if (data.getStringExtra("address") != null) {
                    mUser.area = data.getStringExtra("address");
                }
                returnIntent.putExtra("user", mUser);
                setResult(CommonConstant.RESULT_USERINFO, returnIntent);
            }
        }
    }
}
