/*
 * Drives the profile tab: it loads the user's profile, a paged list of their works and an
 * unread-message count through UserInfoPresenter, and renders each answer in showData,
 * showWorksData and showMessage. initView binds views, click handlers, the photo bottom dialog and
 * the image picker. initData fires the first three requests and wires pull-to-refresh and
 * load-more on the base class's refresh layout. The click handlers share mUser, which the profile
 * response or a returned user-info screen sets, and skip actions that need it while it is null.
 * Grades 4 and 5 can replace the background image through the bottom dialog, camera or gallery, a
 * 750 by 453 crop, then a multipart upload through updateBackImg.
 */
package com.alvanix.xiuyanzhi.view.mine.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.mine.MyWorksAdapter;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IUserInfoPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.UserInfoPresenter;
import com.alvanix.xiuyanzhi.utils.DialogUtil;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.DynamicDetailAct;
import com.alvanix.xiuyanzhi.view.mine.activity.FansAct;
import com.alvanix.xiuyanzhi.view.mine.activity.IdentificationAct;
import com.alvanix.xiuyanzhi.view.mine.activity.MessageAct;
import com.alvanix.xiuyanzhi.view.mine.activity.MyCollectAct;
import com.alvanix.xiuyanzhi.view.mine.activity.MyWalletAct;
import com.alvanix.xiuyanzhi.view.mine.activity.SettingAct;
import com.alvanix.xiuyanzhi.view.mine.activity.SubscribeAct;
import com.alvanix.xiuyanzhi.view.mine.activity.UserDetailAct;
import com.alvanix.xiuyanzhi.widget.BottomDialog;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.alvanix.xiuyanzhi.widget.RoundImageView;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.ImgUrl;
import com.mibelio.basic_network.resp.IndexList;
import com.mibelio.basic_network.resp.MyMessage;
import com.mibelio.basic_network.resp.UserInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 我的Fragment
 */
public class MineFrag extends BaseFragment<UserInfoPresenter> implements View.OnClickListener, IUserInfoPresenter.IUserInfoView, BottomDialog.OnBottomMenuItemClickListener {

    private ImageView ivAvatar;
    private TextView tvIntroduce, tvNickName, tvSubscribeNum, tvRenZheng, tvFansNum, tvLikeNum, tvMesNum, tvMonth;

    private RoundImageView myLikes;
    private RoundImageView myDownloads;

    private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
    private SmartRefreshLayout refreshLayout;
    /**
     * True while the pending works request came from a refresh; showWorksData uses it to choose
     * between replacing and appending rows.
     */
    private boolean isRefresh = true;
    /**
     * Last requested works page. Load-more pre-increments it, so after a refresh the pages asked
     * for are 2, 3 and so on. Only a refresh response in showWorksData sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Null until the profile response or a user-info activity result sets it; several click
     * handlers check it before use.
     */
    private UserInfo mUser;
    private MyWorksAdapter adapter;
    private LinearLayout llUserDetail;
    private ImageButton btnMessage, btnSetting;
    private LinearLayout llSucribe, llFans, llLike;
    /**
     * Bottom menu offering camera, album and cancel; it is shown only for grade 4 and 5 users.
     */
    private BottomDialog mDialog;
    /**
     * Built once in initCallback and passed to every camera or gallery start.
     */
    private ImagePicker.Callback callback;
    private ImageView iv_picture;
    /**
     * Used here only to turn the cropped image Uri into a file path; its directory is the app
     * folder on external storage.
     */
    private BGAPhotoHelper mPhotoHelper;
    private ImagePicker imagePicker;

    /**
     * All views and listeners are bound here. initItemListener runs after the adapter is created
     * because it registers on that adapter.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view) {

        ivAvatar = view.findViewById(R.id.ivAvatar);
        iv_picture = view.findViewById(R.id.iv_picture);
        tvIntroduce = view.findViewById(R.id.tvIntroduce);
        tvNickName = view.findViewById(R.id.tvNickName);
        tvSubscribeNum = view.findViewById(R.id.tvSubscribeNum);
        tvFansNum = view.findViewById(R.id.tvFansNum);
        tvLikeNum = view.findViewById(R.id.tvLikeNum);
        tvRenZheng = view.findViewById(R.id.tvRenZheng);
        tvMesNum = view.findViewById(R.id.tvMesNum);
        tvMonth = view.findViewById(R.id.tvMonth);

        view.findViewById(R.id.btnMessage).setOnClickListener(this);
        view.findViewById(R.id.btnSetting).setOnClickListener(this);
        view.findViewById(R.id.llUserDetail).setOnClickListener(this);
        view.findViewById(R.id.llSucribe).setOnClickListener(this);
        view.findViewById(R.id.llFans).setOnClickListener(this);
        view.findViewById(R.id.llLike).setOnClickListener(this);
        view.findViewById(R.id.myWallet).setOnClickListener(this);
        view.findViewById(R.id.myLike).setOnClickListener(this);
        tvRenZheng.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        iv_picture.setOnClickListener(this);

        adapter = new MyWorksAdapter(getContext());

        recyclerRefreshViewWrapper = (RecyclerRefreshViewWrapper) view.findViewById(R.id.recyclerRefreshWrapper);
        recyclerRefreshViewWrapper.setEmptyTip("赶快去发布第一个作品吧");
        recyclerRefreshViewWrapper.setAdapter(adapter);
        // Nested scrolling is off for the list; paging for this screen is wired on the base
        // refresh layout in initData, not on the wrapper.
        recyclerRefreshViewWrapper.getRecyclerView().setNestedScrollingEnabled(false);
        // The field initializer fills viewId when the fragment is constructed, so it already holds
        // the three menu ids here even though it is declared further down.
        mDialog = new BottomDialog(getContext(), R.layout.dialog_photo_layout, viewId, false);
        mDialog.setOnBottomMenuItemClickListener(this);

        // Photo folder on external storage, handed to BGAPhotoHelper.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "秀颜值");
        mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
        imagePicker = new ImagePicker();
        imagePicker.setTitle("选择图片");
        imagePicker.setCropImage(true);
        initItemListener();
        initCallback();
    }

    /**
     * Ids of the camera, album and cancel items whose clicks the bottom dialog reports to
     * onBottomMenuItemClick.
     */
    int[] viewId = new int[]{R.id.tv_camera, R.id.tv_photos_album, R.id.tv_cancel};

    private void initCallback() {
        callback = new ImagePicker.Callback(){
            @Override
            public void onPickImage(Uri imageUri) {

            }

            @Override
            public void onCropImage(Uri imageUri) {
                // The loading dialog opens first; undateSucceed or requestFailed closes it.
                setDialogMsg("上传中...");
                showLoading();
                // The cropped Uri becomes a file path so the image can be sent as a file body.
                String takePhotoPath = mPhotoHelper.getFilePathFromUri(imageUri);
                File file = new File(takePhotoPath);

                RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);

                // Sent as form field imgFile, with the file's own name and an image/png content
                // type.
                MultipartBody.Part imgFile = MultipartBody.Part.createFormData("imgFile", file.getName(), requestFile);

                // Uses mUser.uid; the bottom dialog that starts this flow opens only while mUser
                // is non-null.
                getPresenter().updateBackImg(mUser.uid,imgFile);
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // The crop is fixed to a 750:453 rectangle with guidelines and multi-touch off,
                // and the output is requested at 750 by 453 pixels.
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(750, 453)
                        .setAspectRatio(750, 453);
            }
        };
    }

    @Override
    protected void initData() {
        // Profile, first works page and message count are requested together. isRefresh starts
        // true, so the first works response replaces the list and resets pageIndex.
        getPresenter().getUserInfo(SharedManager.getStringFlag("UID"), SharedManager.getStringFlag("TOKEN"));
        getPresenter().myWorks(1, SharedManager.getStringFlag("UID"));

        // The refresh layout comes from the base class. Load-more starts enabled, and
        // showWorksData later switches it on or off by page size.
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        getPresenter().myMessage(SharedManager.getStringFlag("UID"));

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            getListData(1);
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            // Because of the pre-increment, the first load-more after a refresh asks for page 2.
            getListData(++pageIndex);
        });
    }

    /**
     * Every refresh or load-more also re-requests the unread-message count.
     */
    private void getListData(int pageIndex) {
        getPresenter().myWorks(pageIndex, SharedManager.getStringFlag("UID"));
        getPresenter().myMessage(SharedManager.getStringFlag("UID"));
    }

    private void initItemListener() {
        // Clicks inside a work item. The avatar opens a detail screen chosen by the item's grade,
        // the comment count and the work body both open DynamicDetailAct with the item, and the
        // reward button only shows a toast.
        adapter.setOnViewClickListener((id, data) -> {
            switch (id) {

                case R.id.ivAvatar:
                    // Grades 2 to 5 open CommUserDetailAct, ModelDetailAct, PhotographerDetailAct
                    // and CompanyDetailAct with the item's uid; any other grade does nothing.
                    switch (data.grade) {
                        case 2:
                            startActivity(new Intent(getActivity(), CommUserDetailAct.class).putExtra("m_uid", data.uid));
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), ModelDetailAct.class).putExtra("m_uid", data.uid));
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(), PhotographerDetailAct.class).putExtra("m_uid", data.uid));
                            break;
                        case 5:
                            startActivity(new Intent(getActivity(), CompanyDetailAct.class).putExtra("m_uid", data.uid));
                            break;
                    }
                    break;
                case R.id.llCommentNum:
                    startActivity(new Intent(getActivity(), DynamicDetailAct.class).putExtra("user", data));
                    break;
                case R.id.llMyWork:
                    startActivity(new Intent(getActivity(), DynamicDetailAct.class).putExtra("user", data));
                    break;
                case R.id.llReward:
                    // Rewarding one's own work is refused with a toast.
                    ToastUtils.show("自己不能打赏自己哦");
                    break;
            }
        });
    }

    @Override
    public void undateSucceed(ImgUrl imgUrl) {
        GlideUtil.loadImgBg(iv_picture, imgUrl.url);
        dismissLoadingDialog();

    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMessage:
                startActivity(new Intent(getContext(), MessageAct.class));
                // Hides the unread badge locally. showMessage only ever makes the badge visible,
                // so it stays hidden until a later count above zero arrives.
                tvMesNum.setVisibility(View.GONE);
                break;

            case R.id.tvRenZheng:
                startActivity(new Intent(getContext(), IdentificationAct.class));
                break;

            case R.id.btnSetting:
                // Settings is started with the same REQUEST_USERINFO code as the detail and wallet
                // screens, so onActivityResult handles its result the same way.
                startActivityForResult(new Intent(getContext(), SettingAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;

            case R.id.llUserDetail:
                // This screen, the wallet, the public page and the background picture need mUser,
                // which stays null until the user-info request returns.
                if (mUser == null) {
                    break;
                }
                startActivityForResult(new Intent(getContext(), UserDetailAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;

            case R.id.llSucribe:
                startActivity(new Intent(getContext(), SubscribeAct.class));
                break;

            case R.id.llFans:
                startActivity(new Intent(getContext(), FansAct.class));
                break;

            case R.id.llLike:
                // The like dialog shows the nickname and like count, and only once the profile has
                // loaded.
                if (mUser != null) {
                    DialogUtil.showZan(getContext(), mUser.nickname, mUser.zan_num);
                }
                break;

            case R.id.myWallet:
                if (mUser == null) {
                    break;
                }
                startActivityForResult(new Intent(getContext(), MyWalletAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;

            case R.id.myLike:
                startActivity(new Intent(getContext(), MyCollectAct.class));
                break;

            case R.id.ivAvatar:
                if (mUser == null) {
                    break;
                }
                // Same grade-to-screen mapping as avatar clicks in the works list, keyed by the
                // user's own uid.
                switch (mUser.grade) {
                    case 2:
                        startActivity(new Intent(getActivity(), CommUserDetailAct.class).putExtra("m_uid", mUser.uid));
                        break;
                    case 3:

                        startActivity(new Intent(getActivity(), ModelDetailAct.class).putExtra("m_uid", mUser.uid));
                        break;
                    case 4:

                        startActivity(new Intent(getActivity(), PhotographerDetailAct.class).putExtra("m_uid", mUser.uid));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), CompanyDetailAct.class).putExtra("m_uid", mUser.uid));
                        break;
                }
                break;
            case R.id.iv_picture:
                // Only grades 4 and 5 may change the background; clicks by other users, or before
                // the profile loads, do nothing.
                if (mUser != null && (mUser.grade == 5 || mUser.grade == 4)){
                    mDialog.show();
                }
                break;
        }
    }

    @Override
    public void showData(UserInfo user) {
        // The profile is stored for the click handlers before it is rendered.
        mUser = user;
        GlideUtil.loadCircleAvatarImg(ivAvatar, user.photo);
        tvNickName.setText(user.nickname);
        tvIntroduce.setText(user.introduce);
        // Subscription, fan and like counts all pass through formatWan before display.
        tvSubscribeNum.setText(StringFormatUtil.formatWan(user.allow));
        tvFansNum.setText(StringFormatUtil.formatWan(user.allowMe));
        tvLikeNum.setText(StringFormatUtil.formatWan(user.zan_num));
        GlideUtil.loadImgBg(iv_picture, user.back_img);

        // The avatar URL is saved in SharedManager under AVATAR_URL.
        SharedManager.setFlag("AVATAR_URL", user.photo);
        //认证
        if (user.renzheng != 1) {
            switch (user.grade) {
                case 2:
                    tvRenZheng.setText("普通用户");
                    tvRenZheng.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                    break;
                case 3:
                    tvRenZheng.setText("模特");
                    tvRenZheng.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                    break;
                case 4:
                    tvRenZheng.setText("摄影师");
                    tvRenZheng.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                    break;
                case 5:
                    tvRenZheng.setText("机构");
                    tvRenZheng.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                    break;
            }
        }
    }

    @Override
    public void showWorksData(IndexList list) {

        // A null list leaves the rows, the refresh indicators and the load-more flag untouched.
        if (list != null) {
            //判断是刷新还是加载更多
            if (isRefresh) {
                // Refresh path: the count goes to the wrapper's empty tip, and the month label is
                // taken from the first item's addtime.
                recyclerRefreshViewWrapper.checkShowView(list.items.size());
                if (list.items.size() > 0) {
                    // addtime is split on '-', and parts 0 and 1 are shown with the year and month
                    // characters, so addtime must contain at least one '-'.
                    tvMonth.setText(list.items.get(0).addtime.split("-")[0] + "年" + list.items.get(0).addtime.split("-")[1] + "月");
                }
                // Resets the page counter so the next load-more asks for page 2.
                pageIndex = 1;
                adapter.setData(list.items);
                refreshLayout.finishRefresh(); //刷新完成
            } else {
                refreshLayout.finishLoadMore(); //加载完成
                // An empty load-more page shows an end-of-list toast instead of appending.
                if (list.items.size() != 0 && list.items != null) {
                    adapter.addData(list.items);

                } else {
                    ToastUtils.show("到底了哟~");
                }
            }
            //判断是否有更多数据
            if (list.items.size() < 10) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

    @Override
    public void showMessage(MyMessage message) {
        if (message != null) {
            // A count of 0 leaves the badge as it is; this method never hides it.
            if (message.cnt > 0) {
                tvMesNum.setVisibility(View.VISIBLE);
                tvMesNum.setText(String.valueOf(message.cnt));
            }
        }
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        dismissLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with REQUEST_USERINFO that returns RESULT_USERINFO hands back an
        // edited user, which replaces mUser. Only the avatar, nickname and introduction are
        // redrawn; counts and the grade label are not.
        if (resultCode == CommonConstant.RESULT_USERINFO && requestCode == CommonConstant.REQUEST_USERINFO) {
            mUser = (UserInfo) data.getSerializableExtra("user");
            GlideUtil.loadCircleAvatarImg(ivAvatar, mUser.photo);
            tvNickName.setText(mUser.nickname);
            tvIntroduce.setText(mUser.introduce);
        }

        // Every result, including a user-info one, also goes to the image picker so it can handle
        // results from the camera, gallery and crop screens it starts.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    public void onBottomMenuItemClick(BottomDialog dialog, View view, String tag) {
        // Camera and album start the picker with the shared callback; any other id, such as the
        // cancel item, dismisses the dialog.
        switch (view.getId()) {
            case R.id.tv_camera:
                imagePicker.startCamera(this, callback);
                break;
            case R.id.tv_photos_album:
                imagePicker.startGallery(this, callback);
                break;
            default:
                mDialog.dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the image picker receives the outcome of the permissions it requested.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
