/*
 * Shows one company's profile page, identified by the uid passed in the "m_uid" intent extra. The
 * presenter sends two requests together: one for the company detail and one for the company's
 * works. The detail fills the header right away. The two-tab pager, with works first and profile
 * second, is built only once both answers are in, which the flags isCompanyFinish and
 * isWorksFinish track. Header clicks handle back, share, chat, follow and unfollow, and the share
 * dialog sends the company page to one of four targets. Scrolling the app bar fades the title and
 * back icon and switches between a light and a dark top-bar style.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.alvanix.xiuyanzhi.presenter.circle.CompanyDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.circle.ICompanyDetailPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.utils.ShareUrlUtils;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.fragment.ProfileFrag;
import com.alvanix.xiuyanzhi.view.circle.fragment.WorksFrag;
import com.alvanix.xiuyanzhi.view.comm.ChatAct;
import com.alvanix.xiuyanzhi.widget.ShareDialog;
import com.umeng.socialize.UMShareAPI;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.DataFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.Works;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailAct extends BaseActivity<CompanyDetailPresenter> implements ICompanyDetailPresenter.ICircleView, View.OnClickListener, ShareDialog.OnShareMenuItemClickListener {
    private ViewPager vp;private ImageView ivShare, ivAvatar;private ImageButton ibtnBack;
    private TabLayout tabLayout;private TextView tvTitle, tvNickName, tvStatus, tvSubscribeNum, tvFansNum;
    private AppBarLayout appBar;private Button btnSubscribe, btnSubscribed;
    private ShareDialog mShareDialog;private Company.Item mCompany;
    private LinearLayout ll_msg_item;private List<Fragment> mFragments;private List<String> titlePager;
    private WorksFrag worksFrag;private ProfileFrag profileFrag;private Works mWorks;

    private SmartRefreshLayout refreshLayout;

    /**
     * Each flag is set by its own callback and both are cleared in initFragment once the pager is
     * built. requestFailed leaves them alone, so an answer that did arrive still counts when the
     * user pulls again.
     */
    private boolean isCompanyFinish = false, isWorksFinish = false;//网络请求回调是否正确

    /**
     * Uid of the company on show. It goes to both requests and to WorksFrag.
     */
    private String mUid;
    @Override
    protected CompanyDetailPresenter initPresenter() {
        return new CompanyDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_company_detail);
        setToolBarInvisible();
        setStatusBar();

        // Read without a check. If the extra is missing, null is passed on to the requests and
        // fragments.
        mUid = getIntent().getStringExtra("m_uid");

        // Created once and reused for every tap on the share icon. This activity receives the
        // dialog's item clicks.
        mShareDialog = new ShareDialog(this);
        mShareDialog.setOnShareMenuItemClickListener(this);

        vp = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLayout);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickName = findViewById(R.id.tvNickName);
        tvTitle = findViewById(R.id.tvTitle);
        tvStatus = findViewById(R.id.tvStatus);
        appBar = findViewById(R.id.appBar);
        ll_msg_item = findViewById(R.id.ll_msg_item);
        tvSubscribeNum = findViewById(R.id.tvSubscribeNum);
        tvFansNum = findViewById(R.id.tvFansNum);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        btnSubscribed = findViewById(R.id.btnSubscribed);
        btnSubscribe.setOnClickListener(this);
        btnSubscribed.setOnClickListener(this);
        ibtnBack = findViewById(R.id.ibtnBack);
        ibtnBack.setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);

        initData();
    }

    private void initData() {
        // autoRefresh(0) fires the refresh listener at once, so the first load takes the same path
        // as a manual pull, through getData.
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(layout -> getData());
        refreshLayout.autoRefresh(0);
    }

    /**
     * The two requests run in parallel and may answer in either order. The stored "UID" flag is
     * the viewer's own uid. The works request asks for page 1.
     */
    private void getData(){
        getPresenter().getCompanyDetail(SharedManager.getStringFlag("UID"),5,mUid);
        getPresenter().getUserWorks(1,SharedManager.getStringFlag("UID"),mUid);
    }

    /**
     * Called from both callbacks. Only the second one to arrive passes isFinish(), because the
     * fragments need both mWorks and mCompany. Pull-to-refresh is then turned off.
     */
    private void initFragment(){
        if(isFinish()){
            refreshLayout.setEnableRefresh(false);
            mFragments = pagerFragment();

            titlePager = pagerTitleString();

            vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                    mFragments, titlePager));
            tabLayout.setupWithViewPager(vp);

            vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            isCompanyFinish = false;
            isWorksFinish = false;
        }
    }

    private boolean isFinish(){
        return isWorksFinish && isCompanyFinish;
    }

    @Override
    public void showData(Company.Item companyDetail) {
        // The flag is set before the null check, so a null detail still counts as arrived and the
        // fragments are then built with mCompany null.
        isCompanyFinish = true;
        this.mCompany = companyDetail;
        // Pull-to-refresh serves only the first load. It is turned off once the pager is built,
        // and stays on after a failure of either request so the user can pull again.
        refreshLayout.finishRefresh(0);
        if(mCompany != null){
            GlideUtil.loadCircleAvatarImg(ivAvatar, companyDetail.photo);
            if(companyDetail.company_name!=null)
                tvTitle.setText(companyDetail.company_name);
            if(companyDetail.company_name!=null)
                tvNickName.setText(companyDetail.company_name);
            // The counts are doubles; DataFormatUtil.toDecimal shows them without trailing zeros.
            tvSubscribeNum.setText(DataFormatUtil.toDecimal(companyDetail.follow_num));
            tvFansNum.setText(DataFormatUtil.toDecimal(companyDetail.fans_num));
            Glide.with(this).asBitmap()
                    .load(companyDetail.back_img)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Drawable drawable = new BitmapDrawable(resource);
                            ll_msg_item.setBackground(drawable);
                        }
                    });

            // A value of 0 shows the follow button. Any other value shows the followed button.
            if(companyDetail.is_guan==0){
                btnSubscribe.setVisibility(View.VISIBLE);
                btnSubscribed.setVisibility(View.GONE);
            }else{
                btnSubscribe.setVisibility(View.GONE);
                btnSubscribed.setVisibility(View.VISIBLE);
            }
        }
        // Both run on every detail answer. setToolBar adds a new offset listener each time it
        // runs.
        initFragment();
        setToolBar();
    }

    @Override
    public void requestFailed(String errorMessage) {
        // The flags are not touched here and pull-to-refresh stays enabled, so the user can retry
        // both requests with a pull.
        refreshLayout.finishRefresh();
        ToastUtils.show(errorMessage);
        dismissLoadingDialog();
    }

    @Override
    public void showWorksData(Works works) {
        isWorksFinish = true;
        this.mWorks = works;
        initFragment();
    }

    /**
     * Built from whatever mWorks and mCompany hold once both flags are set. The order must match
     * pagerTitleString, because the adapter pairs fragments and titles by index.
     */
    protected List<Fragment> pagerFragment() {
        List<Fragment> mFragments = new ArrayList<>();
        worksFrag = new WorksFrag(mWorks, mUid);
        profileFrag = new ProfileFrag(mCompany);
        mFragments.add(worksFrag);mFragments.add(profileFrag);
        return mFragments;
    }

    /**
     * Tab titles by index: index 0 titles the works fragment and index 1 the profile fragment.
     */
    protected List<String> pagerTitleString() {
        List<String> titlePager = new ArrayList<>();
        titlePager.add("摄影作品");titlePager.add("公司简介");
        return titlePager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtnBack://返回
                finish();
                break;
            case R.id.ivShare://分享
                mShareDialog.show();
                break;
            case R.id.btnChat://聊天
                if(mCompany == null) return; // the detail has not arrived: nothing to do yet
                if(isLogin()){
                    // The chat screen gets the company's uid as "toid", along with its nickname
                    // and photo.
                    startActivity(new Intent(CompanyDetailAct.this, ChatAct.class).
                            putExtra("toid",mCompany.uid).
                            putExtra("nickname", mCompany.nickname).
                            putExtra("photo",mCompany.photo));
                }else{
                    ToastUtils.show("请先登录");
                }
                break;
            case R.id.btnSubscribe://关注
                if(mCompany == null) return;
                if(!isLogin()){
                    ToastUtils.show("请先登录");
                    return;
                }else{
                    // Compares the stored viewer uid with the company's uid, so users can't follow
                    // their own company.
                    if(SharedManager.getStringFlag("UID").equals(mCompany.uid)){
                        ToastUtils.show("自己不能关注自己哦");
                        return;
                    }
                }
                if(!NetUtils.isConnected(MyApplication.getContext())){
                    ToastUtils.show("网络错误");
                    return;
                }
                // The buttons swap right after the request is sent, without waiting for its
                // result.
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"),mCompany.uid, "14");
                btnSubscribe.setVisibility(View.GONE);
                btnSubscribed.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSubscribed://取消关注
                if(mCompany == null) return;
                // Unlike the follow branch, this one has no login or self check before sending. It
                // sends the same followFans call with the same arguments and differs only in which
                // button it shows afterwards.
                if(!NetUtils.isConnected(MyApplication.getContext())){
                    ToastUtils.show("网络错误");
                    return;
                }
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"),mCompany.uid, "14");
                btnSubscribe.setVisibility(View.VISIBLE);
                btnSubscribed.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onShareMenuItemClick(ShareDialog shareDialog, View view) {
        // The dialog's item ids in index order are QQ, Qzone, WeChat and Moments. All four
        // branches pass the same URL, title, description and photo. The description gets its
        // service prefix only when service_tags is non-empty.
        int[] ids = shareDialog.getListenedItems();
        int i = view.getId();
        if (mCompany == null) return; // the detail has not arrived: nothing to share yet
        if (i == ids[0]) {
            ShareUrlUtils.shareQQ(this,//QQ
                    mCompany.share_url,"机构-"+mCompany.nickname+"的个人主页，点击欣赏精彩大片>>",
                    (TextUtils.isEmpty(mCompany.service_tags)?"":"提供服务：")+mCompany.service_tags+"\n下载秀颜值，发美图赚收益",
                    mCompany.photo);
        } else if (i == ids[1]) {
            ShareUrlUtils.shareQZONE(this,//空间
                    mCompany.share_url,"机构-"+mCompany.nickname+"的个人主页，点击欣赏精彩大片>>",
                    (TextUtils.isEmpty(mCompany.service_tags)?"":"提供服务：")+mCompany.service_tags+"\n下载秀颜值，发美图赚收益",
                    mCompany.photo);
        } else if (i == ids[2]) {
            ShareUrlUtils.shareWeixin(this,//微信
                    mCompany.share_url,"机构-"+mCompany.nickname+"的个人主页，点击欣赏精彩大片>>",
                    (TextUtils.isEmpty(mCompany.service_tags)?"":"提供服务：")+mCompany.service_tags+"\n下载秀颜值，发美图赚收益",
                    mCompany.photo);
        } else if (i == ids[3]) {
            ShareUrlUtils.shareWeixinCircle(this,//朋友圈
                    mCompany.share_url,"机构-"+mCompany.nickname+"的个人主页，点击欣赏精彩大片>>",
                    (TextUtils.isEmpty(mCompany.service_tags)?"":"提供服务：")+mCompany.service_tags+"\n下载秀颜值，发美图赚收益",
                    mCompany.photo);
        }
    }

    private void setToolBar() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                // The alpha and style update is posted to the app bar's message queue rather than
                // run inside the offset callback.
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // verticalOffset is zero or negative while collapsing, so its absolute
                        // value is the distance scrolled. Example: scroll range 400 gives a half
                        // of 200. An offset of 50 gives alpha (200-50)/200 = 0.75, with a white
                        // icon and an empty title. An offset of 300 gives (300-200)/200 = 0.5,
                        // with a dark gray icon and the company name.
                        int offset = Math.abs(verticalOffset);
                        // Both tests are strict. At exactly half the range neither branch runs,
                        // and the previous alpha and style remain. If the range is 0 or 1, the
                        // half is 0 and an offset of 0 matches neither branch.
                        if (offset < appBarLayout.getTotalScrollRange() / 2) {
                            float alpha = (appBarLayout.getTotalScrollRange() / 2 - offset * 1.0f) / (appBarLayout.getTotalScrollRange() / 2);
                            tvTitle.setAlpha(alpha);ibtnBack.setAlpha(alpha);
                            tvTitle.setText("");ibtnBack.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            // The upper half keeps the status bar's light font over the header
                            // image. The lower half switches to the dark font.
                            ImmersionBar.with(CompanyDetailAct.this).statusBarDarkFont(false).init();
                        } else if (offset > appBarLayout.getTotalScrollRange() / 2) {
                            float alpha = (offset - appBarLayout.getTotalScrollRange() / 2) * 1.0f / (appBarLayout.getTotalScrollRange() / 2);
                            tvTitle.setAlpha(alpha);ibtnBack.setAlpha(alpha);
                            tvTitle.setText(mCompany == null ? "" : mCompany.company_name);ibtnBack.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                            ImmersionBar.with(CompanyDetailAct.this).statusBarDarkFont(true,0.2f).init();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the UMeng share API so shares started from this screen can
        // finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
