/*
 * Collects written feedback. As the text changes, the commit button's background turns blue when
 * there is text and light blue when there is none; the button itself stays enabled. On click,
 * non-empty text is sent with the stored "UID" to the presenter's addFeedback. Success shows a
 * thank-you toast and closes the screen, and failure shows the presenter's message.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.ISubjectionPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.SubjectionPresenter;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.UserInfo;

public class SubjectionAct extends BaseActivity<SubjectionPresenter> implements ISubjectionPresenter.IUserInfoView {
    private Button btnCommit;
    private EditText etSubject;

    @Override
    protected SubjectionPresenter initPresenter() {
        return new SubjectionPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_subjection);
        setTitle("意见反馈");
        etSubject = (EditText) findViewById(R.id.etSubjection);
        btnCommit = (Button) findViewById(R.id.btnCommit);
        etSubject.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes here; the button is never disabled. The click
                // handler therefore repeats the empty check.
                if (etSubject.getText().toString().length() > 0) {
                    btnCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
                } else {
                    btnCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_light_blue));
                }
            }
        });
        btnCommit.setOnClickListener(v -> {
            // TextUtils.isEmpty only rejects zero-length text. A single space, for example, is
            // sent as feedback.
            if (!TextUtils.isEmpty(etSubject.getText().toString())) {
                getPresenter().addFeedback(etSubject.getText().toString(), SharedManager.getStringFlag("UID"));
            } else {
                ToastUtils.show("内容不能为空");
            }
        });
    }

    @Override
    public void showUpdate(UserInfo userInfo) {
        ToastUtils.showLong("谢谢您的意见反馈，我们会以最快速度处理");
        finish();
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
    }
}
