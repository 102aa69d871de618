package com.alvanix.xiuyanzhi.view.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_network.request.Welcome;

/**
 * Second onboarding step. Four mutually exclusive text views set welcome.grade: photographer 4,
 * model 3, organization 5 and other 2. The Welcome from WelcomeOneAct is passed on to
 * WelcomeThreeAct under the same "welcome" extra.
 */
public class WelcomeTwoAct extends BaseActivity implements View.OnClickListener {
    private TextView tvPhotographer, tvModel, tvOrganization, tvOther;
    private Button btnNext;
    private Welcome welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_welcome_two);
        setToolBarInvisible();

        welcome = (Welcome) getIntent().getSerializableExtra("welcome");

        tvPhotographer = findViewById(R.id.tvPhotographer);
        tvModel = findViewById(R.id.tvModel);
        tvOrganization = findViewById(R.id.tvOrganization);
        tvOther = findViewById(R.id.tvOther);

        findViewById(R.id.btnNext).setOnClickListener(this);
        tvPhotographer.setOnClickListener(this);
        tvModel.setOnClickListener(this);
        tvOrganization.setOnClickListener(this);
        tvOther.setOnClickListener(this);
        // The default selection matches the tvOther case, so a user who taps nothing sends grade
        // 2.
        tvOther.setSelected(true);
        welcome.grade = 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Passes the same Welcome, now holding grade, on to the tag step.
                startActivity(new Intent(this, WelcomeThreeAct.class).putExtra("welcome", welcome));
                break;
            // Each case clears the other three views, so exactly one stays selected and grade
            // always matches it.
            case R.id.tvPhotographer:
                tvPhotographer.setSelected(true);
                tvModel.setSelected(false);
                tvOrganization.setSelected(false);
                tvOther.setSelected(false);
                welcome.grade = 4;
                break;
            case R.id.tvModel:
                tvPhotographer.setSelected(false);
                tvModel.setSelected(true);
                tvOrganization.setSelected(false);
                tvOther.setSelected(false);
                welcome.grade = 3;
                break;
            case R.id.tvOrganization:
                tvPhotographer.setSelected(false);
                tvModel.setSelected(false);
                tvOrganization.setSelected(true);
                tvOther.setSelected(false);
                welcome.grade = 5;
                break;
            case R.id.tvOther:
                tvPhotographer.setSelected(false);
                tvModel.setSelected(false);
                tvOrganization.setSelected(false);
                tvOther.setSelected(true);
                welcome.grade = 2;
                break;
        }
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }
}
