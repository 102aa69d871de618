/*
 * Final onboarding step. It loads selectable tags through a refresh that fires on entry and shows
 * them in a grid, where each tap adds or removes a tag id in list. Commit joins those ids into
 * welcome.tags and sends every Welcome field, plus the stored UID and token, to the presenter's
 * updateUserInfo. The presenter answers with success, which opens the main screen, or with fail.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.WelcomePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IWelcomePresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.request.Welcome;
import com.mibelio.basic_network.resp.IndexTab;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WelcomeThreeAct extends BaseActivity<WelcomePresenter> implements IWelcomePresenter.IWelcomeView {
    private Button btnCommit;
    private GridView gvTag;
    private MyTagAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private Welcome welcome;
    /**
     * Holds the selected tag ids for the whole activity, so selections survive adapter rebuilds
     * and cell recycling.
     */
    ArrayList<String> list = new ArrayList<>();

    @Override
    protected WelcomePresenter initPresenter() {
        return new WelcomePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_welcome_three);
        setToolBarInvisible();

        initData();

        // Receives the Welcome filled in by the earlier steps, holding sex, birthday, location and
        // grade.
        welcome = (Welcome) getIntent().getSerializableExtra("welcome");

        gvTag = findViewById(R.id.gvTag);
        btnCommit = findViewById(R.id.btnCommit);

        btnCommit.setOnClickListener((view) -> {

                    showLoading();
                    // Joins the ids with commas and then drops the last one; for example,
                    // ["3","7"] gives "3,7," and then "3,7", while an empty list gives "".
                    StringBuffer buffer = new StringBuffer();
                    for (String tag : list) {
                        buffer.append(tag + ",");
                    }
                    if (buffer.length() >= 1) {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }

                    welcome.tags = buffer.toString();
                    // Arguments go in the order city, area, UID, grade, birthday, token, sex,
                    // tags, province, so reordering them changes what the presenter receives.
                    getPresenter().updateUserInfo(welcome.city, welcome.area, SharedManager.getStringFlag("UID"), welcome.grade, welcome.birthday, SharedManager.getStringFlag("TOKEN"), welcome.sex, welcome.tags, welcome.province);

                }

        );

    }

    private void initData() {

        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        // Every refresh asks for the "me" tabs; a token is requested as well only while the stored
        // token is null or empty.
        refreshLayout.setOnRefreshListener((refreshLayout) ->

        {
            //网络请求
            getPresenter().getIndexTab("me", SharedManager.getStringFlag("UID"));
            if (TextUtils.isEmpty(SharedManager.getStringFlag("TOKEN")))
                getPresenter().getToken(SharedManager.getStringFlag("UID"), SharedManager.getStringFlag("TOKEN"));
        });

        // Starts the first refresh immediately, so the tag request runs without the user pulling
        // down.
        refreshLayout.autoRefresh(0);//第一次进入触发自动刷新

    }

    @Override
    public void showIndexTab(IndexTab indexTab) {
        // Only a non-null result ends the refresh and turns off further pulls, so the grid is
        // normally built once.
        if (indexTab != null) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(false);
            adapter = new MyTagAdapter(this, indexTab.items);
            gvTag.setAdapter(adapter);
        }
    }

    private class MyTagAdapter extends BaseAdapter {
        private List<IndexTab.Item> tab;
        private Context context;

        public MyTagAdapter(Context context, List<IndexTab.Item> tab) {
            this.context = context;
            this.tab = tab;
        }

        @Override
        public int getCount() {
            return tab.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHodler;
            final IndexTab.Item item = tab.get(position);
            // Reuses a recycled cell when one is given and keeps its ViewHolder in the view's tag
            // to avoid repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_type_tab, null);
                viewHodler = new ViewHolder(convertView);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHolder) convertView.getTag();
            }
            viewHodler.tvName.setText(item.name);
            GlideUtil.loadImg(viewHodler.ivAvatar, item.photo);
            // A recycled cell shows this tag's own state, as list holds it.
            viewHodler.tvName.setSelected(getOuter().list.contains(item.id));
            viewHodler.ivCheck.setSelected(getOuter().list.contains(item.id));
            // Tapping toggles the name's selected state and makes the check mark match it; the
            // contains test keeps an id from being added twice.
            viewHodler.llTab.setOnClickListener((v) -> {
                viewHodler.tvName.setSelected(!viewHodler.tvName.isSelected());
                if (viewHodler.tvName.isSelected()) {
                    if (!getOuter().list.contains(item.id))
                        getOuter().list.add(item.id);
                    viewHodler.ivCheck.setSelected(true);
                } else {
                    getOuter().list.remove(item.id);
                    viewHodler.ivCheck.setSelected(false);
                }
            });
            return convertView;
        }

        private WelcomeThreeAct getOuter() {
            return WelcomeThreeAct.this;
        }

        class ViewHolder {
            protected TextView tvName;
            protected ImageView ivCheck, ivAvatar;
            protected LinearLayout llTab;

            public ViewHolder(View view) {
                tvName = view.findViewById(R.id.tvName);
                ivCheck = view.findViewById(R.id.ivCheck);
                ivAvatar = view.findViewById(R.id.ivAvatar);
                llTab = view.findViewById(R.id.llTab);
            }
        }
    }

    @Override
    public void success() {
        dismissLoadingDialog();
        // Clears the new-user flag and posts typeCode401 before opening the main screen.
        SharedManager.setFlag("NEW_USER", 0);
        EventBus.getDefault().post(new EventType(EventType.typeCode401));
        startActivity(new Intent(this, MainPagerAct.class));
    }

    @Override
    public void fail() {
        // Failure clears the stored token and ends the loading started on submit.
        dismissLoadingDialog();
        SharedManager.clearFlag("TOKEN");
    }
}
