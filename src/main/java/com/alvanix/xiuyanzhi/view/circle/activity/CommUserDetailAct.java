/*
 * Shows another user's profile page, identified by the "m_uid" intent extra. Opening the screen
 * starts an automatic refresh. Its listener sends three presenter requests: profile, dynamic posts
 * and works. Each answer arrives in its own callback, which stores the data and sets a flag. The
 * profile answer also fills the header, picks the follow button to show and attaches the app-bar
 * scroll listener. The chat, follow, unfollow and share actions read the stored profile, and share
 * results come back through onActivityResult to UMShareAPI.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.BaseFragmentPagerAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.ModelDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IModelDetailPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.utils.ShareUrlUtils;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.fragment.DynamicFrag;
import com.alvanix.xiuyanzhi.view.circle.fragment.ProfileFrag;
import com.alvanix.xiuyanzhi.view.circle.fragment.WorksFrag;
import com.alvanix.xiuyanzhi.view.comm.ChatAct;
import com.alvanix.xiuyanzhi.widget.ShareDialog;
import com.umeng.socialize.UMShareAPI;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.DataFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Dynamic;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Works;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人资料
 */
public class CommUserDetailAct extends BaseActivity<ModelDetailPresenter> implements IModelDetailPresenter.ICircleView, View.OnClickListener, ShareDialog.OnShareMenuItemClickListener {

    private ViewPager vp;
    private TabLayout tabLayout;
    private AppBarLayout appBar;
    private ImageView ivAvatar;
    private TextView tvNickName, tvTitle, tvStatus, tvMessage, tvSubscribeNum, tvFansNum;
    private ImageButton ibtnBack;
    private Button btnSubscribe, btnSubscribed;

    private List<Fragment> mFragments;
    private List<String> titlePager;
    private DynamicFrag dynamicFrag;
    private WorksFrag worksFrag;
    private ProfileFrag profileFrag;
    private ShareDialog mShareDialog;
    private SmartRefreshLayout refreshLayout;

    /**
     * Stays null until the profile callback runs. The click handlers, the share handler and the
     * collapsed-toolbar title all read it, so each of them guards against null.
     */
    private Model.Item mModel;
    private Dynamic mDynamic;
    private Works mWorks;

    /**
     * The viewed user's id, used as the target of all three requests and handed to DynamicFrag and
     * WorksFrag. The viewer's own id is read separately from SharedManager under "UID".
     */
    private String mUid;

    /**
     * One flag per request, set by showData, showDynamicData and showWorksData. They are cleared
     * together only in initFragment, after the pager is built.
     */
    private boolean isModelFinish = false;
    private boolean isDynamicFinish = false;
    private boolean isWorksFinish = false;

    /**
     * A fresh buffer is made for each non-null profile response, so details from an earlier load
     * never carry over.
     */
    private StringBuffer message;

    @Override
    protected ModelDetailPresenter initPresenter() {
        return new ModelDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_commuser_detail);
        setToolBarInvisible();
        setStatusBar();

        mUid = getIntent().getStringExtra("m_uid");

        mShareDialog = new ShareDialog(CommUserDetailAct.this);
        mShareDialog.setOnShareMenuItemClickListener(this);

        vp = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLayout);
        appBar = findViewById(R.id.appBar);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickName = findViewById(R.id.tvNickName);
        tvTitle = findViewById(R.id.tvTitle);
        tvStatus = findViewById(R.id.tvStatus);
        tvMessage = findViewById(R.id.tvMessage);
        tvSubscribeNum = findViewById(R.id.tvSubscribeNum);
        tvFansNum = findViewById(R.id.tvFansNum);
        ibtnBack = findViewById(R.id.ibtnBack);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        btnSubscribed = findViewById(R.id.btnSubscribed);

        btnSubscribe.setOnClickListener(this);
        btnSubscribed.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);

        // Runs last because autoRefresh leads to getData, and its callbacks write to the views
        // found above.
        initData();
    }

    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        // The lambda parameter shadows the field of the same name. Each pull calls getData again,
        // which re-sends all three requests.
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        // A zero delay fires the refresh listener at once. This is the screen's only initial load;
        // getData is not called anywhere else.
        refreshLayout.autoRefresh(0);
    }

    private void getData() {
        // The three requests go out back to back and may answer in any order. Collecting them is
        // left to the flags and initFragment.
        getPresenter().getModelDetail(SharedManager.getStringFlag("UID"), 2, mUid);
        getPresenter().getUserDynamic(1, mUid);
        getPresenter().getUserWorks(1, SharedManager.getStringFlag("UID"), mUid);
    }

    /**
     * Builds the pager only once the profile, dynamic and works responses have all arrived,
     * whatever order they come in, and turns pull-to-refresh off. The flags are then cleared so a
     * later refresh must collect all three again before the pager is rebuilt.
     */
    private void initFragment() {
        if (isFinish()) {
            refreshLayout.setEnableRefresh(false);
            mFragments = pagerFragment();
            titlePager = pagerTitleString();
            vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragments, titlePager));
            tabLayout.setupWithViewPager(vp);
            vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            isModelFinish = false;
            isDynamicFinish = false;
            isWorksFinish = false;
        }
    }


    private boolean isFinish() {
        return isWorksFinish && isDynamicFinish && isModelFinish;
    }

    @Override
    public void showData(Model.Item mModel) {
        isModelFinish = true;
        this.mModel = mModel;

        // Pull-to-refresh is turned off once the pager is built. After a failure of any of the
        // three requests it stays on, so the user can pull again, and getData re-sends all three.
        refreshLayout.finishRefresh(0);
        // With a null profile the header keeps its old contents, but the flag is already set. The
        // pager can still be built, with ProfileFrag given null.
        if (mModel != null) {
            message = new StringBuffer();
            // Example: city "A", sex "男", shengao "180", tizhong "70" give "A/男/180cm/70kg". An
            // empty field simply adds nothing of its own.
            if (!TextUtils.isEmpty(mModel.city)) {
                message.append(mModel.city + "/");
            }
            if (!TextUtils.isEmpty(mModel.sex)) {
                message.append(mModel.sex);
            }
            if (!TextUtils.isEmpty(mModel.shengao)) {
                message.append("/" + mModel.shengao + "cm");
            }
            if (!TextUtils.isEmpty(mModel.tizhong)) {
                message.append("/" + mModel.tizhong + "kg");
            }

            GlideUtil.loadAvatarImg(ivAvatar, mModel.photo);
            tvNickName.setText(mModel.nickname);
            tvMessage.setText(message);
            tvSubscribeNum.setText(DataFormatUtil.toDecimal(mModel.follow_num));
            tvFansNum.setText(DataFormatUtil.toDecimal(mModel.fans_num));

            // is_guan is compared as a number. Zero shows btnSubscribe; any other value shows
            // btnSubscribed. The two buttons are always set to opposite visibility.
            if (this.mModel.is_guan == 0.0) {
                btnSubscribe.setVisibility(View.VISIBLE);
                btnSubscribed.setVisibility(View.GONE);
            } else {
                btnSubscribe.setVisibility(View.GONE);
                btnSubscribed.setVisibility(View.VISIBLE);
            }
        }
        initFragment();
        // Called after mModel is stored, since the collapsed title reads the nickname from it.
        setToolBar();
    }

    @Override
    public void showDynamicData(Dynamic mDynamic) {
        // Arrival order does not matter. Whichever of the three callbacks runs last finds all
        // flags set and builds the pager.
        isDynamicFinish = true;
        this.mDynamic = mDynamic;
        initFragment();
    }

    @Override
    public void showWorksData(Works mWorks) {
        isWorksFinish = true;
        this.mWorks = mWorks;
        initFragment();
    }

    @Override
    public void requestFailed(String msg) {
        // Flags of requests that did succeed stay true. The next pull re-sends all three, and the
        // pager is built once every callback has run again.
        refreshLayout.finishRefresh();
        ToastUtils.show(msg);
    }

    /**
     * Positions must match pagerTitleString: 0 dynamic, 1 works, 2 profile. Each call makes new
     * fragment instances from the data stored at that moment.
     */
    protected List<Fragment> pagerFragment() {
        List<Fragment> list = new ArrayList<>();
        dynamicFrag = new DynamicFrag(mDynamic, mUid);
        worksFrag = new WorksFrag(mWorks, mUid);
        profileFrag = new ProfileFrag(mModel);
        list.add(dynamicFrag);
        list.add(worksFrag);
        list.add(profileFrag);
        return list;
    }

    /**
     * Titles are paired with fragments by list index, so reordering one list means reordering the
     * other.
     */
    protected List<String> pagerTitleString() {
        List<String> list = new ArrayList<>();
        list.add("动态");
        list.add("作品");
        list.add("简介");
        return list;
    }

    @Override
    public void onClick(View view) {
        // The chat, follow and share actions read mModel, so until the profile response has
        // arrived they do nothing.
        switch (view.getId()) {
            case R.id.ivShare:
                mShareDialog.show();
                break;
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.btnChat:
                if (mModel == null) return;
                if (isLogin())
                    startActivity(new Intent(CommUserDetailAct.this, ChatAct.class).putExtra("toid", mModel.uid)
                            .putExtra("nickname", mModel.nickname)
                            .putExtra("photo", mModel.photo));
                else ToastUtils.show("请先登录");
                break;
            case R.id.btnSubscribe:
                if (mModel == null) return;
                if (isLogin()) {
                    // Comparing the viewer's stored id with the profile's uid keeps a user from
                    // following themselves.
                    if (!SharedManager.getStringFlag("UID").equals(mModel.uid)) {
                        if (NetUtils.isConnected(MyApplication.getContext())) {
                            new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mModel.uid, "14");
                            // The buttons swap as soon as the request is sent, without waiting for
                            // any result.
                            btnSubscribe.setVisibility(View.GONE);
                            btnSubscribed.setVisibility(View.VISIBLE);
                        } else ToastUtils.show("网络错误");
                    } else ToastUtils.show("自己不能关注自己哦");
                } else ToastUtils.show("请先登录");
                break;
            case R.id.btnSubscribed:
                if (mModel == null) return;
                // This branch sends the same followFans call with identical arguments, then swaps
                // the buttons back the other way.
                if (NetUtils.isConnected(MyApplication.getContext())) {
                    new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mModel.uid, "14");
                    btnSubscribe.setVisibility(View.VISIBLE);
                    btnSubscribed.setVisibility(View.GONE);
                } else ToastUtils.show("网络错误");
                break;
        }
    }

    @Override
    public void onShareMenuItemClick(ShareDialog dialog, View view) {
        // The dialog's listened ids are matched by position, 0 to 3. A click on any other view
        // matches no branch and does nothing. The four targets share the same title, text and
        // image.
        int[] shareIds = dialog.getListenedItems();
        int id = view.getId();
        if (mModel == null) return; // the profile has not arrived: nothing to share yet
        if (id == shareIds[0]) {   //分享到QQ
            ShareUrlUtils.shareQQ(CommUserDetailAct.this, mModel.share_url, mModel.nickname + "的个人主页，点击欣赏精彩大片>>",
                    "下载秀颜值，发美图赚收益", mModel.photo);
        } else if (id == shareIds[1]) {//分享到QQ空间
            ShareUrlUtils.shareQZONE(CommUserDetailAct.this, mModel.share_url, mModel.nickname + "的个人主页，点击欣赏精彩大片>>",
                    "下载秀颜值，发美图赚收益", mModel.photo);
        } else if (id == shareIds[2]) {//分享到微信
            ShareUrlUtils.shareWeixin(CommUserDetailAct.this, mModel.share_url, mModel.nickname + "的个人主页，点击欣赏精彩大片>>",
                    "下载秀颜值，发美图赚收益", mModel.photo);
        } else if (id == shareIds[3]) {//分享到微信朋友圈
            ShareUrlUtils.shareWeixinCircle(CommUserDetailAct.this, mModel.share_url, mModel.nickname + "的个人主页，点击欣赏精彩大片>>",
                    "下载秀颜值，发美图赚收益", mModel.photo);
        }
    }


    /**
     * 设置toolbar
     */
    private void setToolBar() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The Runnable captures verticalOffset and appBarLayout from the listener call and
                // reads them when it runs later.
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer half range. Example with a range of 400, so a half of 200: off
                        // 50 is in the expanded half and gives alpha 0.75 with a white icon. Off
                        // 300 is in the collapsed half and gives alpha 0.5 with the nickname
                        // title. Off exactly 200 matches neither branch, so the views keep their
                        // last state.
                        int off = Math.abs(verticalOffset);
                        if (off < (appBarLayout.getTotalScrollRange() / 2)) {
                            // Alpha falls from 1 when fully expanded (off 0) to 0 at the halfway
                            // point. The title is blanked and the status-bar text is made light.
                            float alpha = ((appBarLayout.getTotalScrollRange() / 2 - off * 1f) / (appBarLayout.getTotalScrollRange() / 2));
                            tvTitle.setAlpha(alpha);
                            ibtnBack.setAlpha(alpha);
                            tvTitle.setText("");
                            ibtnBack.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            ImmersionBar.with(CommUserDetailAct.this)
                                    .statusBarDarkFont(false)
                                    .init();
                        } else if (off > appBarLayout.getTotalScrollRange() / 2) {
                            // Alpha rises from 0 at the halfway point toward 1 as off nears the
                            // full scroll range. The title shows the nickname, and the icon and
                            // status-bar text turn dark.
                            float alpha = ((off - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2));
                            tvTitle.setAlpha(alpha);
                            ibtnBack.setAlpha(alpha);
                            tvTitle.setText(mModel == null ? "" : mModel.nickname);
                            ibtnBack.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                            ImmersionBar.with(CommUserDetailAct.this)
                                    .statusBarDarkFont(true, 0.2f)
                                    .init();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens opened during sharing are passed to the Umeng share SDK, so it can
        // finish those share flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
