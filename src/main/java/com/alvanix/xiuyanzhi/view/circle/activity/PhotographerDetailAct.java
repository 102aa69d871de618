/*
 * Shows a user's profile page for the id passed in the launching intent: a header with background
 * image, avatar, counts and subscribe buttons, above a three-tab pager of dynamic, works and
 * profile fragments. Each refresh fires three presenter requests whose callbacks store their
 * result and set a matching flag, and initFragment builds the pager only once all three flags are
 * set. showData also fills the header and attaches the app bar listener that fades the title and
 * back button as the header collapses. The click handlers and the share callback read the stored
 * profile, so they return early until it has arrived. Activity results are forwarded to the Umeng
 * share API so share callbacks can finish.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.BaseFragmentPagerAdapter;
import com.alvanix.xiuyanzhi.presenter.circle.PhotographerDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.IPhotographerDetailPresenter;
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
import com.mibelio.basic_network.resp.Photographer;
import com.mibelio.basic_network.resp.Works;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄影师个人主页
 */
public class PhotographerDetailAct extends BaseActivity<PhotographerDetailPresenter> implements IPhotographerDetailPresenter.ICircleView, View.OnClickListener, ShareDialog.OnShareMenuItemClickListener {
    private ViewPager vp;
    private TabLayout tabLayout;
    private List<Fragment> mFragments;
    private List<String> titlePager;
    private AppBarLayout appBar;
    private LinearLayout ll_msg_item;
    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvTitle;
    private TextView tvStatus;
    private TextView tvMessage;
    private TextView tvLocation;
    private TextView tvProfession;
    private TextView tvSubscribeNum;
    private TextView tvFansNum;
    private Button btnSubscribe, btnSubscribed;
    private ImageButton ibtnBack;
    private ShareDialog mShareDialog;
    private DynamicFrag dynamicFrag;
    private WorksFrag worksFrag;
    private ProfileFrag profileFrag;
    private SmartRefreshLayout refreshLayout;
    /**
     * Id of the profile being viewed, read from the "m_uid" extra and passed unchanged to all
     * three requests and to the dynamic and works fragments.
     */
    private String mUid;
    /**
     * Each result field is paired with a flag set by its callback; the results are handed to the
     * fragments when the pager is built.
     */
    private Photographer.Item mPhotographer;
    private boolean isPhotographerFinish = false;
    private Dynamic mDynamic;
    private boolean isDynamicFinish = false;
    private Works mWorks;
    private boolean isWorksFinish = false;

    @Override
    protected PhotographerDetailPresenter initPresenter() {
        return new PhotographerDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_photographer_detail);
        setToolBarInvisible();
        setStatusBar();
        // If the extra is missing this is null, and it is still sent with every request.
        mUid = getIntent().getStringExtra("m_uid");
        mShareDialog = new ShareDialog(this);
        mShareDialog.setOnShareMenuItemClickListener(this);
        vp = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLayout);
        appBar = findViewById(R.id.appBar);
        ll_msg_item = findViewById(R.id.ll_msg_item);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickName = findViewById(R.id.tvNickName);
        tvTitle = findViewById(R.id.tvTitle);
        tvStatus = findViewById(R.id.tvStatus);
        tvMessage = findViewById(R.id.tvMessage);
        tvLocation = findViewById(R.id.tvLocation);
        tvProfession = findViewById(R.id.tvProfession);
        tvSubscribeNum = findViewById(R.id.tvSubscribeNum);
        tvFansNum = findViewById(R.id.tvFansNum);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        btnSubscribed = findViewById(R.id.btnSubscribed);
        btnSubscribe.setOnClickListener(this);
        btnSubscribed.setOnClickListener(this);
        ibtnBack = findViewById(R.id.ibtnBack);
        ibtnBack.setOnClickListener(this);
        // The share icon and chat button are not kept in fields; their clicks reach onClick by
        // view id.
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);
        initData();
    }

    private void initData() {
        // The refresh layout comes from the base activity, and its spinner is what showData and
        // requestFailed close.
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        // Every pull reruns all three requests.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData();
        });
        // Starting an automatic refresh fires the listener above, which is how the first load
        // happens; getData is not called directly from onCreate.
        refreshLayout.autoRefresh(0);
    }

    /**
     * The three requests are independent and their replies can arrive in any order, which is why
     * each callback checks for completion on its own.
     */
    private void getData() {
        //请求摄影师个人信息
        getPresenter().getPhotographerDetail(SharedManager.getStringFlag("UID"), 4, mUid);
        //请求动态
        getPresenter().getUserDynamic(1, mUid);
        //请求作品
        getPresenter().getUserWorks(1, SharedManager.getStringFlag("UID"), mUid);
    }

    private void initFragment() {
        // The pager is built only once the profile, dynamic and works responses have all arrived,
        // in any order, and pull-to-refresh is turned off. The flags are then cleared so the next
        // full round builds it again. If any request fails, its flag stays false and no pager is
        // built.
        if (isFinish()) {
            refreshLayout.setEnableRefresh(false);
            mFragments = pagerFragment();
            titlePager = pagerTitleString();
            // The adapter receives the fragment and title lists in matching order, so tab i is
            // titled with entry i of pagerTitleString.
            vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragments, titlePager));
            tabLayout.setupWithViewPager(vp);
            // This listener is added on every build, so each rebuild leaves one more on the pager.
            vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            isPhotographerFinish = false;
            isDynamicFinish = false;
            isWorksFinish = false;
        }
    }

    /**
     * True only when the works, dynamic and profile callbacks have each run since the last build.
     */
    private boolean isFinish() {
        return isWorksFinish && isDynamicFinish && isPhotographerFinish;
    }

    @Override
    public void showData(Photographer.Item item) {
        // Stored even when null; the profile fragment then receives null, and click handlers and
        // sharing return early.
        mPhotographer = item;
        isPhotographerFinish = true;
        // Refresh is closed here and disabled once the pager is built, so pull-to-refresh works
        // until all three requests have answered.
        refreshLayout.finishRefresh(0);
        if (item != null) {
            // Parts are joined with slashes, e.g. city "A", sex "M", height "180", weight "70"
            // gives "A/M/180cm/70kg"; empty fields are left out.
            StringBuffer message = new StringBuffer();
            if (!TextUtils.isEmpty(item.city)) {
                message.append(item.city + "/");
            }
            if (!TextUtils.isEmpty(item.sex)) {
                message.append(item.sex);
            }
            if (!TextUtils.isEmpty(item.shengao)) {
                message.append("/" + item.shengao + "cm");
            }
            if (!TextUtils.isEmpty(item.tizhong)) {
                message.append("/" + item.tizhong + "kg");
            }
            //加载背景图Bitmap
            Glide.with(this).asBitmap().load(item.back_img).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    ll_msg_item.setBackground(drawable);
                }
            });
            GlideUtil.loadCircleAvatarImg(ivAvatar, item.photo);
            tvTitle.setText(item.nickname);
            tvNickName.setText(item.nickname);
            tvLocation.setText(item.address);
            tvProfession.setText(item.service_tags);
            tvMessage.setText(message);
            // Follow and fan counts are both passed through the same number formatter before
            // display.
            tvSubscribeNum.setText(DataFormatUtil.toDecimal(item.follow_num));
            tvFansNum.setText(DataFormatUtil.toDecimal(item.fans_num));
            // A value of 0 shows the subscribe button; any other value shows the subscribed
            // button, so exactly one is visible.
            if (item.is_guan == 0) {
                btnSubscribe.setVisibility(View.VISIBLE);
                btnSubscribed.setVisibility(View.GONE);
            } else {
                btnSubscribe.setVisibility(View.GONE);
                btnSubscribed.setVisibility(View.VISIBLE);
            }
        }
        // The profile may be the last of the three replies, so it also tries to build the pager.
        initFragment();
        // Runs on each profile reply, so every refresh attaches another offset listener to the app
        // bar.
        setToolBar();
    }

    @Override
    public void showDynamicData(Dynamic dynamic) {
        // Sets its flag before storing the data; initFragment builds only when the other two have
        // also arrived.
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
        // Closes the spinner but sets no flag, so this round never builds the pager and the user
        // can pull again.
        refreshLayout.finishRefresh();
        ToastUtils.show(message);
    }

    /**
     * New fragment instances are made on each build, receiving whatever the three callbacks
     * stored; the order here is dynamic, works, profile.
     */
    protected List<Fragment> pagerFragment() {
        List<Fragment> list = new ArrayList<>();
        dynamicFrag = new DynamicFrag(mDynamic, mUid);
        worksFrag = new WorksFrag(mWorks, mUid);
        profileFrag = new ProfileFrag(mPhotographer);
        list.add(dynamicFrag);
        list.add(worksFrag);
        list.add(profileFrag);
        return list;
    }

    /**
     * Must stay in the same order as pagerFragment, since the adapter pairs titles and fragments
     * by position.
     */
    protected List<String> pagerTitleString() {
        List<String> list = new ArrayList<>();
        list.add("动态");
        list.add("作品");
        list.add("简介");
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChat://聊天
                // This relies on mPhotographer having been set by showData(). Before the profile
                // arrives, it is null and there is nothing to do.
                if (mPhotographer == null) return;
                if (isLogin()) {
                    // The chat screen gets the profile's uid, nickname and photo as extras.
                    startActivity(new Intent(this, ChatAct.class).putExtra("toid", mPhotographer.uid).putExtra("nickname", mPhotographer.nickname).putExtra("photo", mPhotographer.photo));
                } else {
                    ToastUtils.show("请先登录");
                }
                break;
            case R.id.btnSubscribe://关注好友
                if (mPhotographer == null) return;
                if (!isLogin()) {
                    ToastUtils.show("请先登录");
                    return;
                }
                // The stored UID flag is compared with the profile's uid to stop subscribing to
                // oneself.
                if (SharedManager.getStringFlag("UID").equals(mPhotographer.uid)) {
                    ToastUtils.show("自己不能关注自己哦");
                    return;
                }
                if (!NetUtils.isConnected(MyApplication.getContext())) {
                    ToastUtils.show("网络错误");
                    return;
                }
                //发送网络请求
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mPhotographer.uid, "14");
                btnSubscribe.setVisibility(View.GONE);
                btnSubscribed.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSubscribed://取消关注
                if (mPhotographer == null) return;
                if (!NetUtils.isConnected(MyApplication.getContext())) {
                    ToastUtils.show("网络错误");
                    return;
                }
                //发送网络请求
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mPhotographer.uid, "14");
                btnSubscribe.setVisibility(View.VISIBLE);
                btnSubscribed.setVisibility(View.GONE);
                break;
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.ivShare:
                mShareDialog.show();
                break;
        }
    }

    @Override
    public void onShareMenuItemClick(ShareDialog dialog, View v) {
        // The dialog's listened ids are matched by position: index 0 is QQ, 1 QQ Zone, 2 WeChat
        // and 3 WeChat moments.
        int[] listenedItems = dialog.getListenedItems();
        int id = v.getId();
        if (mPhotographer == null) return; // the profile has not arrived: nothing to share yet
        // All four targets share the same URL, title, description and photo; the description is
        // empty when service tags are null.
        if (id == listenedItems[0]) {
            ShareUrlUtils.shareQQ(this, mPhotographer.share_url, "摄影师-" + mPhotographer.nickname + "的个人主页，点击欣赏精彩大片>>", mPhotographer.service_tags == null ? "" : "提供服务：" + mPhotographer.service_tags + "\n下载秀颜值，发美图赚收益", mPhotographer.photo);
        } else if (id == listenedItems[1]) {
            ShareUrlUtils.shareQZONE(this, mPhotographer.share_url, "摄影师-" + mPhotographer.nickname + "的个人主页，点击欣赏精彩大片>>", mPhotographer.service_tags == null ? "" : "提供服务：" + mPhotographer.service_tags + "\n下载秀颜值，发美图赚收益", mPhotographer.photo);
        } else if (id == listenedItems[2]) {
            ShareUrlUtils.shareWeixin(this, mPhotographer.share_url, "摄影师-" + mPhotographer.nickname + "的个人主页，点击欣赏精彩大片>>", mPhotographer.service_tags == null ? "" : "提供服务：" + mPhotographer.service_tags + "\n下载秀颜值，发美图赚收益", mPhotographer.photo);
        } else if (id == listenedItems[3]) {
            ShareUrlUtils.shareWeixinCircle(this, mPhotographer.share_url, "摄影师-" + mPhotographer.nickname + "的个人主页，点击欣赏精彩大片>>", mPhotographer.service_tags == null ? "" : "提供服务：" + mPhotographer.service_tags + "\n下载秀颜值，发美图赚收益", mPhotographer.photo);
        }
    }

    private void setToolBar() {
        //适配toolbar
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The visual changes are posted to run after the current offset callback, not
                // inside it.
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is negative while collapsing, so its absolute value measures
                        // how far the header has scrolled.
                        int offset = Math.abs(verticalOffset);
                        // Below half the scroll range the bar stays in its expanded look; e.g.
                        // range 400 gives half 200, and offset 50 gives alpha (200 - 50) / 200 =
                        // 0.75 with a blank title, white back icon and light status bar text.
                        if (offset < appBarLayout.getTotalScrollRange() / 2) {
                            // Half the range is an integer division, so an odd range such as 401
                            // uses 200 as the midpoint.
                            float alpha = (appBarLayout.getTotalScrollRange() / 2 - offset * 1f) / (appBarLayout.getTotalScrollRange() / 2);
                            tvTitle.setAlpha(alpha);
                            ibtnBack.setAlpha(alpha);
                            tvTitle.setText("");
                            ibtnBack.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            ImmersionBar.with(PhotographerDetailAct.this).statusBarDarkFont(false).init();
                        } else if (offset > appBarLayout.getTotalScrollRange() / 2) {
                            float alpha = (offset - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2);
                            tvTitle.setAlpha(alpha);
                            ibtnBack.setAlpha(alpha);
                            tvTitle.setText(mPhotographer == null ? "" : mPhotographer.nickname);
                            ibtnBack.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                            ImmersionBar.with(PhotographerDetailAct.this).statusBarDarkFont(true, 0.2f).init();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //友盟分享回调方法
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
