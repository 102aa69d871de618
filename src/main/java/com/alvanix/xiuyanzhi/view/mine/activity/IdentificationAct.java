/*
 * Offers two verification roles, model/photographer (person) and company (org), and locks the
 * choices according to the user's current verification record. On open, an automatic refresh calls
 * perCheckData with the stored UID. showData swaps the plain labels for status labels and sets two
 * flags that the click handlers read. Each allowed tap opens IDCardCheckAct with type "person" or
 * "org", and onRestart fetches again so that a new submission is shown.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IIdentificationPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.IdentificationPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.Identification;

public class IdentificationAct extends BaseActivity<IdentificationPresenter> implements IIdentificationPresenter.IUserInfoView {
    private TextView tvModelOrPhotographer, tvModelOrPhotographer2, tvCompany, tvCompany2;
    private SmartRefreshLayout refreshLayout;
    /**
     * True while that role holds a record in review, frozen, verified or of an unlisted status; a
     * refused record (status 0) sets both flags back to false.
     */
    private boolean isModelOrPhotographerCheck = false;//模特摄影认证
    private boolean isCompanyCheck = false;//企业认证
    private Identification identification;
    @Override
    protected IdentificationPresenter initPresenter() {
        return new IdentificationPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_identification);
        setTitle("认证类型");
        tvCompany = findViewById(R.id.tvCompany);
        tvModelOrPhotographer = findViewById(R.id.tvModelOrPhotographer);
        tvCompany2 = findViewById(R.id.tvCompany2);
        tvModelOrPhotographer2 = findViewById(R.id.tvModelOrPhotographer2);
        initData();
        initListener();
    }

    private void initListener() {
        // A company application is blocked while the person role holds a record.
        tvCompany.setOnClickListener(v -> {
            if (isModelOrPhotographerCheck) {
                ToastUtils.show("您已认证其他角色");
                return;
            }
            startActivity(new Intent(this, IDCardCheckAct.class).putExtra("type", "org"));
        });
        tvCompany2.setOnClickListener(v -> {
            // The status label reopens the form only while its flag is false, which after showData
            // means the record was refused.
            if (!isCompanyCheck) {
                startActivity(new Intent(this, IDCardCheckAct.class).putExtra("type", "org"));
            }
        });
        tvModelOrPhotographer.setOnClickListener(v -> {
            if (isCompanyCheck) {
                ToastUtils.show("您已认证其他角色");
                return;
            }
            startActivity(new Intent(this, IDCardCheckAct.class).putExtra("type", "person"));
        });
        tvModelOrPhotographer2.setOnClickListener(v -> {
            if (!isModelOrPhotographerCheck)
                startActivity(new Intent(this, IDCardCheckAct.class).putExtra("type", "person"));
        });
    }

    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(layout ->
                getPresenter().perCheckData(SharedManager.getStringFlag("UID")));
        // A zero delay fires the refresh listener at once, so the first fetch starts on open.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void showData(Identification data) {
        // Pull-to-refresh is turned off after the first result, so later fetches come only from
        // onRestart.
        refreshLayout.finishRefresh(0);
        refreshLayout.setEnableRefresh(false);
        identification = data;
        if (data != null) {

            // Types 3 and 4 count as the person role and type 5 as the company role. For status, 0
            // shows refused, 2 in review, 3 frozen and 4 verified; any other status keeps the
            // label text but leaves the flag set. Example: type 4 with status 2 shows "in review"
            // on the person label, and a company tap then only toasts.
            if (data.type == 3 || data.type == 4) {
                isModelOrPhotographerCheck = true;
                tvModelOrPhotographer.setVisibility(View.GONE);
                tvModelOrPhotographer2.setVisibility(View.VISIBLE);
                switch (data.status) {
                    case 0:
                        tvModelOrPhotographer2.setText("审核被拒");
                        // A refusal clears both flags, so either role may be applied for again.
                        isCompanyCheck = false;
                        isModelOrPhotographerCheck = false;
                        break;
                    case 2:
                        tvModelOrPhotographer2.setText("审核中");
                        break;
                    case 3:
                        tvModelOrPhotographer2.setText("冻结");
                        break;
                    case 4:
                        tvModelOrPhotographer2.setText("已认证");
                        break;
                }
            }
            if (data.type == 5) {
                isCompanyCheck = true;
                tvCompany.setVisibility(View.GONE);
                tvCompany2.setVisibility(View.VISIBLE);
                switch (data.status) {
                    case 0:
                        tvCompany2.setText("审核被拒");
                        isCompanyCheck = false;
                        isModelOrPhotographerCheck = false;
                        break;
                    case 2:
                        tvCompany2.setText("审核中");
                        break;
                    case 3:  //冻结
                        tvCompany2.setText("冻结");
                        break;
                    case 4:
                        tvCompany2.setText("已认证");
                        break;
                }
            }
        }
    }

    @Override
    public void fail(String msg) {
        // On failure only the refresh animation ends; the flags and labels keep their earlier
        // values.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This fetches without the refresh animation; showData still calls finishRefresh and
        // disables refresh again.
        getPresenter().perCheckData(SharedManager.getStringFlag("UID"));
    }
}
