/*
 * Shows the app's main screen: four tab fragments in a pager driven by a bottom radio group, a
 * publish button, and a double-press-to-exit back handler. When it is created it binds to and
 * starts the web socket client service. Once the binding connects, the binder, the service and its
 * client are kept in static fields that other code can read. Those fields stay null until the
 * connection callback runs, and the client is closed when this activity is destroyed.
 */
package com.alvanix.xiuyanzhi.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.MainFragmentAdapter;
import com.alvanix.xiuyanzhi.im.JWebSocketClient;
import com.alvanix.xiuyanzhi.im.JWebSocketClientService;
import com.alvanix.xiuyanzhi.pojo.TabChanged;
import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.circle.fragment.CircleFrag;
import com.alvanix.xiuyanzhi.view.home.fragment.HomeFrag;
import com.alvanix.xiuyanzhi.view.mine.fragment.MineFrag;
import com.alvanix.xiuyanzhi.view.xiu.PublishAct;
import com.alvanix.xiuyanzhi.view.xiuplay.fragment.XiuPlayFrag;
import com.alvanix.xiuyanzhi.widget.ViewPagerFixed;
import com.mibelio.basic_commonbiz.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPagerAct extends BaseActivity {
    private ViewPagerFixed viewPager;
    private RadioGroup tabGroup;
    private LinearLayout llXiu;
    private long lastBackClickTime;
    /**
     * Static so other screens can reach the socket client through this class; null until
     * onServiceConnected has run.
     */
    public static JWebSocketClient client;
    public static JWebSocketClientService jWebSClientService;
    public static JWebSocketClientService.JWebSocketClientBinder binder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setToolBarInvisible();

        setContent(R.layout.activity_main_viewpager);
        viewPager = findViewById(R.id.viewPager);
        llXiu = findViewById(R.id.llXiu);
        // The pager must be found and filled before initRadio, because the tab listener switches
        // its pages.
        initFragment();
        initRadio();
        setStatusBar();
        popXiu();
        // Binding with BIND_AUTO_CREATE creates the service if needed; the explicit start that
        // follows also starts it as a started service.
        bindService();
        startJWebSClientService();

        RadioButton radioHome = findViewById(R.id.radioHome);
        RadioButton radioPicture = findViewById(R.id.radioPicture);
        RadioButton radioCircle = findViewById(R.id.radioCircle);
        RadioButton radioMine = findViewById(R.id.radioMine);

        RadioButton[] radioButtons = new RadioButton[]{radioHome, radioPicture, radioCircle, radioMine};

        // Each button must have a top compound drawable, or drawables[1] is null and this loop
        // throws.
        for (RadioButton radioButton : radioButtons) {
            Drawable[] drawables = radioButton.getCompoundDrawables();
            // Shrinks the top icon to three quarters of its minimum size with integer division;
            // for example, 50 by 50 gives 150 / 4 = 37 by 37.
            Rect r = new Rect(0, 0, drawables[1].getMinimumWidth() * 3 / 4, drawables[1].getMinimumHeight() * 3 / 4);//调整图片大小
            drawables[1].setBounds(r);
            // setCompoundDrawables uses the bounds just set, so the smaller size takes effect; the
            // other three sides are cleared.
            radioButton.setCompoundDrawables(null, drawables[1], null, null);

        }

    }

    /**
     * The list order fixes the page index: home 0, play 1, circle 2, mine 3. The radio listener
     * relies on these indexes.
     */
    void initFragment() {
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new HomeFrag());
        fragments.add(new XiuPlayFrag());
        fragments.add(new CircleFrag());
        fragments.add(new MineFrag());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        MainFragmentAdapter adapter = new MainFragmentAdapter(supportFragmentManager, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With four fragments the limit is 3, one less than the page count.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    void initRadio() {
        tabGroup = findViewById(R.id.tabGroup);

        tabGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // TabChanged carries a 1-based tab number (1 to 4), while the pager index is 0-based
            // (0 to 3).
            switch (checkedId) {
                case R.id.radioHome:
                    setStatusBar();
                    EventBus.getDefault().post(new TabChanged(1));//告诉各个页面切换了tab
                    // Passing false switches pages without the scroll animation.
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.radioPicture:
                    setStatusBar();
                    EventBus.getDefault().post(new TabChanged(2));
                    viewPager.setCurrentItem(1, false);
                    break;
                case R.id.radioCircle:
                    setStatusBar();
                    EventBus.getDefault().post(new TabChanged(3));
                    viewPager.setCurrentItem(2, false);
                    break;
                case R.id.radioMine:
                    // An unlogged user still gets the mine page; the 401 handling runs first and
                    // does not stop the switch.
                    if (!isLogin()) BasePresenter.dealErrorCode(401);
                    setStatusBar();
                    EventBus.getDefault().post(new TabChanged(4));
                    viewPager.setCurrentItem(3, false);
                    break;
            }
        });
    }

    private void popXiu() {
        llXiu.setOnClickListener(view -> {
            // Publishing needs a login; without one, the 401 handling runs and the publish screen
            // is not opened.
            if (!isLogin()){
                BasePresenter.dealErrorCode(401);
                return;
            }
            startActivity(new Intent(this, PublishAct.class));
        });
    }



    private void startJWebSClientService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        startService(intent);
    }
    private void bindService() {
        ServiceConnection conn = new ServiceConnection() {
            /**
             * 获取服务对象时的操作
             */
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.logE("ChatActivity", "服务与活动成功绑定");
                // The cast holds only for the local service's own binder type, which this intent
                // targets.
                binder = (JWebSocketClientService.JWebSocketClientBinder) service;
                jWebSClientService = binder.getService();
                client = jWebSClientService.client;

            }

            /**
             * 无法获取到服务对象时的操作
             */
            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.logE("ChatActivity", "服务与活动成功断开");
            }

        };
        //绑定服务
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        bindService(bindIntent, conn, BIND_AUTO_CREATE);
    }


    @Override
    public void onBackPressed() {
        // A first press only arms the timer. A second press within 1500 ms exits. A later press
        // re-arms: presses at 0 and 1200 exit; presses at 0 and 2000 show the hint again and
        // restart the window from 2000.
        if (lastBackClickTime == 0) {
            lastBackClickTime = System.currentTimeMillis();
            // The hint shows for 1000 ms, inside the 1500 ms window.
            Snackbar.make(viewPager, "双击退出", 1000).show();
        } else if (System.currentTimeMillis() - lastBackClickTime < 1500) {
            super.onBackPressed();
        } else {
            lastBackClickTime = System.currentTimeMillis();
            Snackbar.make(viewPager, "双击退出", 1000).show();
        }
    }

    @Override
    protected IBasePresenter initPresenter() {
        // This screen supplies no presenter to the base activity.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the service may not have connected yet
        if (client != null) {
            client.close();
        }
    }
}
