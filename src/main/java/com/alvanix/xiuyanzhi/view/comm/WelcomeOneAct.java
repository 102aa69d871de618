/*
 * First onboarding step for a new user. It collects sex, birthday and location into a Welcome
 * object and passes it to WelcomeTwoAct under the extra "welcome". Sex starts as 1 with the male
 * row selected. Location comes back from AreaListAct through startActivityForResult, and there is
 * no presenter because initPresenter returns null.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.mine.activity.AreaListAct;
import com.mibelio.basic_network.request.Welcome;

import java.util.Calendar;

public class WelcomeOneAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout llMale, llFemale, llBorthday, llLocation;
    private TextView tvBorthday, tvLocation;
    private Button btnNext;
    private Welcome welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_welcome_one);
        setToolBarInvisible();
        llMale = findViewById(R.id.llMale);
        llFemale = findViewById(R.id.llFemale);
        tvBorthday = findViewById(R.id.tvBorthday);
        tvLocation = findViewById(R.id.tvLocation);

        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.llBorthday).setOnClickListener(this);
        findViewById(R.id.llLocation).setOnClickListener(this);
        llMale.setOnClickListener(this);
        llFemale.setOnClickListener(this);

        welcome = new Welcome();

        llMale.setSelected(true);
        welcome.sex = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Birthday and location may still be unset here if the user skipped them; only sex
                // always has a value.
                startActivity(new Intent(this, WelcomeTwoAct.class).putExtra("welcome", welcome));
                break;
            case R.id.llBorthday:
                // The picker opens on today's date; Calendar's month is zero-based, which is why
                // onDateSet adds 1.
                Calendar ca = Calendar.getInstance();
                int mYear = ca.get(Calendar.YEAR);
                int mMonth = ca.get(Calendar.MONTH);
                int mDay = ca.get(Calendar.DAY_OF_MONTH);
                //弹出日期选择
                new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    //获取选中的日期
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Month and day are padded to two digits; for example, year 2001, month 2
                        // and day 5 display as 2001年03月05日 and are stored as "2001-03-05".
                        String m = (month + 1) + "";
                        String d = dayOfMonth + "";
                        if (month + 1 < 10) {
                            m = "0" + (month + 1);
                        }
                        if (dayOfMonth < 10) {
                            d = "0" + dayOfMonth;
                        }
                        tvBorthday.setText(year + "年" + m + "月" + d + "日");
                        welcome.birthday = year + "-" + m + "-" + d;
                    }
                }, mYear, mMonth, mDay).show();
                break;
            case R.id.llLocation:
                startActivityForResult(new Intent(this, AreaListAct.class).putExtra("isWecome", true), CommonConstant.REQUEST_USERINFO);
                break;
            // The male and female rows always toggle together, so exactly one is selected and sex
            // is 1 or 2.
            case R.id.llMale:
                llMale.setSelected(true);
                llFemale.setSelected(false);
                welcome.sex = 1;
                break;
            case R.id.llFemale:
                llMale.setSelected(false);
                llFemale.setSelected(true);
                welcome.sex = 2;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match before data is read; a cancelled or different result leaves the
        // previous location and ids unchanged.
        if (resultCode == CommonConstant.RESULT_USERINFO && requestCode == CommonConstant.REQUEST_USERINFO) {
            tvLocation.setText(data.getStringExtra("address"));
            welcome.province = data.getStringExtra("proId");
            welcome.city = data.getStringExtra("cityId");
            welcome.area = data.getStringExtra("areaId");
        }
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }
}
