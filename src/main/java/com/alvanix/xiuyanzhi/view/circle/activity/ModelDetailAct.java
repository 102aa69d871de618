/*
 * Shows one model's profile page: a header with avatar, name, a city/sex/height/weight line,
 * follow and fan counts and follow buttons, above a tab pager of dynamics, works and profile.
 * onCreate reads the model uid from the "m_uid" extra, binds views and starts an automatic
 * refresh, whose listener sends the three presenter requests in getData. Each reply callback
 * stores its result and raises its own flag, and initFragment builds the pager only once all three
 * flags are up, so the replies may arrive in any order. showData also attaches the
 * collapsing-toolbar listener, and the click and share handlers read the stored profile.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * @description:模特详情
 */
public class ModelDetailAct extends BaseActivity<ModelDetailPresenter> implements IModelDetailPresenter.ICircleView, View.OnClickListener, ShareDialog.OnShareMenuItemClickListener {

    private ShareDialog mShareDialog;
    /**
     * Uid of the model being shown, taken from the "m_uid" extra that ModelListAct puts in when a
     * row is tapped; it goes into all three requests and into the dynamics and works tabs.
     */
    private String mUid;
    private ViewPager vp;
    private AppBarLayout appBar;
    private FrameLayout fl_tag;
    private TabLayout tabLayout;
    private List<Fragment> mFragments;
    private List<String> titlePager;
    /**
     * Summary line built in showData, shown under the name and reused as the description of every
     * share; null until a non-null profile arrives.
     */
    private StringBuffer message;
    private TextView tvMale, tvFemale, tvSubscribeNum, tvFansNum, tvMessage, tvNickName, tvStatus, tvTitle, tvShow;
    private Button btnSubscribe, btnSubscribed;
    private ImageButton ibtnBack;
    private ImageView ivAvatar, ivBgMale, ivBgFemale;
    private LinearLayout llItemGb;
    /**
     * Profile from the last showData call; null until then, which is why the chat, follow,
     * unfollow and share handlers return early on null.
     */
    private Model.Item mModel;
    private Dynamic mDynamic;
    private Works mWorks;
    private DynamicFrag dynamicFrag;
    private ProfileFrag profileFrag;
    private WorksFrag worksFrag;
    /**
     * One flag per request, set by its reply callback; initFragment clears all three together once
     * it has built the pager.
     */
    private boolean isModelFinish = false, isDynamicFinish = false, isWorksFinish = false;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected ModelDetailPresenter initPresenter() {
        return new ModelDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_model_detail);
        setToolBarInvisible();
        setStatusBar();
        mUid = getIntent().getStringExtra("m_uid");
        mShareDialog = new ShareDialog(this);
        mShareDialog.setOnShareMenuItemClickListener(this);
        vp = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLayout);
        appBar = findViewById(R.id.appBar);
        fl_tag = findViewById(R.id.fl_tag);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickName = findViewById(R.id.tvNickName);
        tvTitle = findViewById(R.id.tvTitle);
        tvStatus = findViewById(R.id.tvStatus);
        tvMessage = findViewById(R.id.tvMessage);
        tvSubscribeNum = findViewById(R.id.tvSubscribeNum);
        tvFansNum = findViewById(R.id.tvFansNum);
        tvFemale = findViewById(R.id.tvFemale);
        tvMale = findViewById(R.id.tvMale);
        tvShow = findViewById(R.id.tvShow);
        ivBgFemale = findViewById(R.id.ivBgFemale);
        ivBgMale = findViewById(R.id.ivBgMale);
        llItemGb = findViewById(R.id.llItemGb);
        ibtnBack = findViewById(R.id.ibtnBack);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        btnSubscribed = findViewById(R.id.btnSubscribed);
        findViewById(R.id.btnChat).setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        btnSubscribed.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Refresh is enabled here and stays so until the pager is built; autoRefresh(0) starts a
        // refresh at once, which runs the listener and so sends the first requests without a user
        // pull.
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData();
        });
        refreshLayout.autoRefresh(0);
    }

    private void getData() {
        // The three requests are independent: the profile is asked for with the logged-in user's
        // UID as well as the model's uid, the dynamics with the model's uid only, and the works
        // with both.
        getPresenter().getModelDetail(SharedManager.getStringFlag("UID"), 3, mUid);
        getPresenter().getUserDynamic(1, mUid);
        getPresenter().getUserWorks(1, SharedManager.getStringFlag("UID"), mUid);
    }

    private void initFragment() {
        // Whichever callback arrives last builds the pager and turns pull-to-refresh off.
        // Clearing the flags afterwards stops one later callback from rebuilding it alone.
        if (isFinish()) {
            refreshLayout.setEnableRefresh(false);
            // The fragments are built from the fields stored by the three callbacks, so this must
            // run only after all of them have arrived; the fragment order must match the title
            // order in pagerTitleString, since the adapter pairs them by position.
            mFragments = pagerFragment();
            titlePager = pagerTitleString();
            vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragments, titlePager));
            tabLayout.setupWithViewPager(vp);//附加在一起
            vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));//监听ViewPager & 滑动式TabItem进行互动联动。
            isModelFinish = false;
            isDynamicFinish = false;
            isWorksFinish = false;
        }
    }

    private boolean isFinish() {
        return isWorksFinish && isDynamicFinish && isModelFinish;
    }

    @Override
    public void showData(Model.Item model) {
        isModelFinish = true;
        mModel = model;
        // Pull-to-refresh is switched off once the pager is built. After a failure of any of the
        // three requests it stays enabled, so the user can pull again.
        refreshLayout.finishRefresh(0);
        if (model != null) {
            // Each non-empty field adds a part: city "Xi'an", sex "女", height "168" and weight
            // "50" give "Xi'an/女/168cm/50kg", and an empty city drops its part and slash, giving
            // "女/168cm/50kg".
            message = new StringBuffer();
            if (!TextUtils.isEmpty(model.city)) {
                message.append(model.city + "/");
            }
            if (!TextUtils.isEmpty(model.sex)) {
                message.append(model.sex);
            }
            if (!TextUtils.isEmpty(model.shengao)) {
                message.append("/" + model.shengao + "cm");
            }
            if (!TextUtils.isEmpty(model.tizhong)) {
                message.append("/" + model.tizhong + "kg");
            }
            GlideUtil.loadCircleAvatarImg(ivAvatar, model.photo);
            tvNickName.setText(model.nickname);
            tvMessage.setText(message);
            tvSubscribeNum.setText(DataFormatUtil.toDecimal(model.follow_num));
            tvFansNum.setText(DataFormatUtil.toDecimal(model.fans_num));
            // Only the exact values "男" and "女" switch the gender badge, background image and
            // header background; any other value leaves the layout's defaults in place.
            if ("男".equals(model.sex)) {
                tvFemale.setVisibility(View.GONE);
                tvMale.setVisibility(View.VISIBLE);
                ivBgFemale.setVisibility(View.GONE);
                ivBgMale.setVisibility(View.VISIBLE);
                llItemGb.setBackground(getResources().getDrawable(R.mipmap.bg_user_detail_focus_male));
            } else if ("女".equals(model.sex)) {
                tvFemale.setVisibility(View.VISIBLE);
                tvMale.setVisibility(View.GONE);
                ivBgFemale.setVisibility(View.VISIBLE);
                ivBgMale.setVisibility(View.GONE);
                llItemGb.setBackground(getResources().getDrawable(R.mipmap.bg_user_detail_focus_female));
            }
            // is_guan 0 shows the follow button; any other value shows the followed button.
            if (model.is_guan == 0) {
                btnSubscribe.setVisibility(View.VISIBLE);
                btnSubscribed.setVisibility(View.GONE);
            } else {
                btnSubscribe.setVisibility(View.GONE);
                btnSubscribed.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when model is null, so a null profile still counts as arrived and the pager
        // can be built with null passed to ProfileFrag.
        initFragment();
        // The listener is attached only once a profile has arrived, since the collapsed title
        // reads its nickname.
        setToolBar();
    }

    @Override
    public void showDynamicData(Dynamic dynamic) {
        isDynamicFinish = true;
        mDynamic = dynamic;
        initFragment();
    }

    @Override
    public void showWorksData(Works works) {
        isWorksFinish = true;
        mWorks = works;
        initFragment();
    }

    @Override
    public void requestFailed(String message) {
        // Flags of requests that did succeed stay set, so after the next pull the pager is built
        // as soon as the failed request succeeds, even if the other two have not answered again.
        refreshLayout.finishRefresh();
        ToastUtils.show(message);
    }

    protected List<Fragment> pagerFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Each tab receives its stored data through its constructor; the order dynamics, works,
        // profile matches the titles below.
        dynamicFrag = new DynamicFrag(mDynamic, mUid);
        worksFrag = new WorksFrag(mWorks, mUid);
        profileFrag = new ProfileFrag(mModel);
        fragmentList.add(dynamicFrag);
        fragmentList.add(worksFrag);
        fragmentList.add(profileFrag);
        return fragmentList;
    }

    protected List<String> pagerTitleString() {
        List<String> title = new ArrayList<>();
        title.add("动态");
        title.add("作品");
        title.add("简介");
        return title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChat:
                // Reads mModel, which showData fills in; until then there is nothing to do.
                if (mModel == null) return;
                if (isLogin()) {
                    startActivity(new Intent(this, ChatAct.class)
                            .putExtra("toid", mModel.uid)
                            .putExtra("nickname", mModel.nickname)
                            .putExtra("photo", mModel.photo));
                } else {
                    ToastUtils.show("请先登录");
                }

                break;
            case R.id.btnSubscribe:
                if (mModel == null) return;
                if (!isLogin()) {
                    ToastUtils.show("请先登录");
                    return;
                }
                // Blocks following oneself by comparing the stored login UID with the model's uid.
                if (SharedManager.getStringFlag("UID").equals(mModel.uid)) {
                    ToastUtils.show("自己不能关注自己哦");
                    return;
                }

                // The buttons flip as soon as the request is sent, without waiting for its result;
                // with no network nothing is sent and the buttons keep their state.
                if (NetUtils.isConnected(MyApplication.getContext())) {
                    new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mModel.uid, "14");
                    btnSubscribe.setVisibility(View.GONE);
                    btnSubscribed.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show("网络错误");
                }
                break;

            case R.id.btnSubscribed:
                if (mModel == null) return;
                if (NetUtils.isConnected(MyApplication.getContext())) {
                    // Sends the same followFans call, with the same arguments, as the follow
                    // button; only the button flip goes the other way.
                    new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mModel.uid, "14");
                    btnSubscribe.setVisibility(View.VISIBLE);
                    btnSubscribed.setVisibility(View.GONE);
                } else {
                    ToastUtils.show("网络错误");
                }
                break;
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.tvShare:
                mShareDialog.show();
                break;
        }
    }

    @Override
    public void onShareMenuItemClick(ShareDialog dialog, View view) {
        // Positions 0 to 3 of the dialog's listened items map to QQ, Qzone, WeChat and WeChat
        // Moments in that order, and a view matching none shares nothing; every branch uses the
        // same title, the header summary plus a fixed line, and the model's photo.
        int[] listenedItems = dialog.getListenedItems();
        int viewId = view.getId();
        if (mModel == null) return; // the profile has not arrived: nothing to share yet
        if (viewId == listenedItems[0]) {
            ShareUrlUtils.shareQQ(this, mModel.share_url, "模特-" + mModel.nickname + "的个人主页，点击欣赏精彩大片>>", message + "\n下载秀颜值，发美图赚收益", mModel.photo);
        } else if (viewId == listenedItems[1]) {
            ShareUrlUtils.shareQZONE(this, mModel.share_url, "模特-" + mModel.nickname + "的个人主页，点击欣赏精彩大片>>", message + "\n下载秀颜值，发美图赚收益", mModel.photo);
        } else if (viewId == listenedItems[2]) {
            ShareUrlUtils.shareWeixin(this, mModel.share_url, "模特-" + mModel.nickname + "的个人主页，点击欣赏精彩大片>>", message + "\n下载秀颜值，发美图赚收益", mModel.photo);
        } else if (viewId == listenedItems[3]) {
            ShareUrlUtils.shareWeixinCircle(this, mModel.share_url, "模特-" + mModel.nickname + "的个人主页，点击欣赏精彩大片>>", message + "\n下载秀颜值，发美图赚收益", mModel.photo);
        }
    }


    private void setToolBar() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // The header fades out over the first half of the collapse and the
                        // collapsed title fades in over the second. With a scroll range of 400 the
                        // half is 200: offset -50 gives alpha (200-50)/200 = 0.75 with the white
                        // back icon, -300 gives (300-200)/200 = 0.5 with the nickname shown, and
                        // at exactly -200 neither branch runs and nothing changes.
                        if (Math.abs(verticalOffset) < (appBarLayout.getTotalScrollRange() / 2)) {
                            float alpha = (appBarLayout.getTotalScrollRange() / 2 - Math.abs(verticalOffset) * 1.0f) / (appBarLayout.getTotalScrollRange() / 2);
                            tvTitle.setAlpha(alpha);
                            ibtnBack.setAlpha(alpha);
                            tvTitle.setText("");
                            fl_tag.setVisibility(View.VISIBLE);
                            ibtnBack.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            ImmersionBar.with(ModelDetailAct.this).statusBarDarkFont(false).init();
                        } else {
                            if (Math.abs(verticalOffset) > (appBarLayout.getTotalScrollRange() / 2)) {
                                float alpha = (Math.abs(verticalOffset) - (appBarLayout.getTotalScrollRange() / 2)) * 1.0f / (appBarLayout.getTotalScrollRange() / 2);
                                tvTitle.setAlpha(alpha);
                                ibtnBack.setAlpha(alpha);
                                tvTitle.setText(mModel == null ? "" : mModel.nickname);
                                fl_tag.setVisibility(View.GONE);
                                ibtnBack.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                                ImmersionBar.with(ModelDetailAct.this).statusBarDarkFont(true, 0.2f).init();
                            }

                        }
                    }
                });

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API so it receives what its share screens return.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
