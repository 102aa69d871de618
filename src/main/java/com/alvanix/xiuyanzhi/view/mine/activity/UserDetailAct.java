/*
 * Shows the signed-in user's profile, which arrives as the "user" extra, and lets each row change
 * one part of it. Nickname, introduction, area, height, weight and weibo are edited in separate
 * activities started for a result, and the extras they return are copied into mUser and the
 * matching view. Sex is changed through a dialog on this screen and the presenter, and the avatar
 * goes through pick or shoot, then crop, then a multipart upload. Each change that comes back puts
 * the updated mUser into the shared intent field and sets it as this activity's result, so the
 * caller gets the latest copy when the screen closes.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IUserDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.UserDetailPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.BottomDialog;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.UserInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户资料页面
 */

public class UserDetailAct extends BaseActivity<UserDetailPresenter> implements View.OnClickListener, BottomDialog.OnBottomMenuItemClickListener,IUserDetailPresenter.IUserInfoView {

    private ImageView ivAvatar;
    private TextView tvId;
    private TextView tvNickName;
    private TextView tvLocation;
    private LinearLayout llAvatar;
    private LinearLayout llNickname;
    private LinearLayout llSex;
    private LinearLayout llLocation;
    private LinearLayout llIntroduce;
    private LinearLayout llWeibo;
    private TextView tvSex;
    /**
     * Built on the first avatar tap and reused for later taps.
     */
    private BottomDialog mDialog;
    private TextView tvIntroduce;
    /**
     * The profile being shown and edited; every edit changes this object in place before it is
     * returned as the result.
     */
    private UserInfo mUser;
    private LinearLayout llShenGao;
    private LinearLayout llTiZhong;
    private TextView tvShenGao;
    private TextView tvTiZhong;
    private TextView tvWeibo;


    /**
     * Ids of the three entries in the photo dialog layout, passed to BottomDialog so that clicks
     * on them reach onBottomMenuItemClick.
     */
    int viewId[] = {R.id.tv_camera, R.id.tv_photos_album, R.id.tv_cancel};


    private BGAPhotoHelper mPhotoHelper;
    /**
     * Activity request codes: choose and take each lead to crop, and a successful crop leads to
     * the upload.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int PRC_PHOTO_CATURE = 1;
    private static final int RC_CHOOSE_PHOTO = 2;
    /**
     * One result intent is reused for every setResult call, so each new "user" extra replaces the
     * previous one.
     */
    Intent intent = new Intent();
    @Override
    protected UserDetailPresenter initPresenter() {
        return new UserDetailPresenter();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_user_detail);
        setTitle("我的资料");
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvId = (TextView) findViewById(R.id.tvId);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
        tvShenGao = (TextView) findViewById(R.id.tvShenGao);
        tvTiZhong = (TextView) findViewById(R.id.tvTiZhong);
        tvWeibo = (TextView) findViewById(R.id.tvWeibo);
        findViewById(R.id.llAvatar).setOnClickListener(this);
        findViewById(R.id.llNickname).setOnClickListener(this);
        findViewById(R.id.llSex).setOnClickListener(this);
        findViewById(R.id.llLocation).setOnClickListener(this);
        findViewById(R.id.llIntroduce).setOnClickListener(this);
        findViewById(R.id.llShenGao).setOnClickListener(this);
        findViewById(R.id.llTiZhong).setOnClickListener(this);
        findViewById(R.id.llWeibo).setOnClickListener(this);

        // Must be set before initData, which reads its fields straight away.
        mUser = (UserInfo) getIntent().getSerializableExtra("user");
        // Folder under external storage where BGAPhotoHelper keeps the camera and crop files.
        File savePath = new File(Environment.getExternalStorageDirectory(), "秀颜值");
        mPhotoHelper = new BGAPhotoHelper(savePath);


        initData();


    }

    /**
     * Sex "1" shows 男 and "2" shows 女; any other value leaves tvSex as the layout set it. Height
     * and weight get unit suffixes, so shengao "175" shows as "175cm".
     */
    private void initData() {
        GlideUtil.loadCircleAvatarImg(ivAvatar,mUser.photo);
        tvId.setText(mUser.uid);
        tvNickName.setText(mUser.nickname);
        tvShenGao.setText(mUser.shengao + "cm");
        tvTiZhong.setText(mUser.tizhong + "kg");
        tvWeibo.setText(mUser.weibo);
        if(mUser.sex.equals("1"))
        {
            tvSex.setText("男");
        }else if(mUser.sex.equals("2"))
        {
            tvSex.setText("女");
        }
        tvLocation.setText(mUser.area);
        tvIntroduce.setText(mUser.introduce);
    }

    @Override
    public void onClick(View view) {
        // Every text editor is started with the single code REQUEST_USERINFO, and onActivityResult
        // tells the edits apart by which extra comes back, not by the code.
        switch (view.getId()) {
            case R.id.llAvatar:
                if (mDialog == null) {
                    mDialog = new BottomDialog(this, R.layout.dialog_photo_layout, viewId, "");
                    mDialog.setOnBottomMenuItemClickListener(this);
                }
                mDialog.show();
                break;
            case R.id.llNickname:
                // 昵称
                startActivityForResult(new Intent(this, ModifyNicknameAct.class).putExtra("nickname", mUser.nickname), CommonConstant.REQUEST_USERINFO);
                break;
            case R.id.llSex:
                // 性别
                showSexdialog();
                break;
            case R.id.llIntroduce:
                // 个人介绍
                startActivityForResult(new Intent(this, ModifyIntroduceAct.class).putExtra("introduce", mUser.introduce), CommonConstant.REQUEST_USERINFO);
                break;
            case R.id.llLocation:
                // 我的位置 区域
                startActivityForResult(new Intent(this, AreaListAct.class), CommonConstant.REQUEST_USERINFO);
                break;
            case R.id.llShenGao:
                // 身高
                startActivityForResult(new Intent(this, ModifyShengaoAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;
            case R.id.llTiZhong:
                // 体重
                startActivityForResult(new Intent(this, ModifyTizhongAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;
            case R.id.llWeibo:
                // 微博
                startActivityForResult(new Intent(this, ModifyWeiboAct.class).putExtra("user", mUser), CommonConstant.REQUEST_USERINFO);
                break;
        }
    }

    @Override
    public void onBottomMenuItemClick(BottomDialog dialog, View item, String tag) {
        // Camera and album start their permission-checked flows; only the remaining entry, cancel,
        // dismisses the dialog here.
        int id = item.getId();
        if (id == R.id.tv_camera) {
            takePhoto();
        } else if (id == R.id.tv_photos_album) {
            choosePhoto();
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and camera results are both sent on to a 200 by 200 crop; the gallery image path
        // is first resolved from its content URI.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                try {
                    // If the crop intent can't be built, the crop file is deleted and a "crop not
                    // supported" message is shown.
                    startActivityForResult(mPhotoHelper.getCropIntent(BGAPhotoHelper.getFilePathFromUri(data.getData()), 200, 200), REQUEST_CODE_CROP);
                } catch (Exception e) {
                    mPhotoHelper.deleteCropFile();

                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                try {
                    startActivityForResult(mPhotoHelper.getCropIntent(mPhotoHelper.getCameraFilePath(), 200, 200), REQUEST_CODE_CROP);
                } catch (Exception e) {
                    // The camera file is deleted too, because on this path it was created by the
                    // camera capture.
                    mPhotoHelper.deleteCameraFile();
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_CROP) {
                // The loading view stays up until showUpdatePhoto or requestFailed closes it.
                showLoading();
                //调用图片上传的网络请求
                File file = new File(mPhotoHelper.getCropFilePath());

                // The cropped file is sent as image/png in the form field "imgFile" under its own
                // file name, together with the UID stored in SharedManager.
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"),file);

                //分开上传
                MultipartBody.Part partFilePhoto = MultipartBody.Part.createFormData("imgFile",file.getName(),requestBody);

                getPresenter().updatePhoto(SharedManager.getStringFlag("UID"),partFilePhoto);

            }

        } else if (requestCode == REQUEST_CODE_CROP) {
            mPhotoHelper.deleteCameraFile();
            mPhotoHelper.deleteCropFile();
        }

        // This is a separate check, not an else branch. Each non-null extra overwrites one field
        // and its view, and absent extras leave their fields untouched. The result is set even if
        // no known extra came back.
        if (resultCode == CommonConstant.RESULT_USERINFO && requestCode == CommonConstant.REQUEST_USERINFO) {
            if (data.getStringExtra("nickname") != null) {
                mUser.nickname = data.getStringExtra("nickname");
                tvNickName.setText(mUser.nickname);
            }
            if (data.getStringExtra("introduce") != null) {
                mUser.introduce = data.getStringExtra("introduce");
                tvIntroduce.setText(mUser.introduce);
            }
            if (data.getStringExtra("shengao") != null) {
                mUser.shengao = data.getStringExtra("shengao");
                tvShenGao.setText(mUser.shengao + "cm");
            }
            if (data.getStringExtra("tizhong") != null) {
                mUser.tizhong = data.getStringExtra("tizhong");
                tvTiZhong.setText(mUser.tizhong + "kg");
            }
            if (data.getStringExtra("weibo") != null) {
                mUser.weibo = data.getStringExtra("weibo");
                tvWeibo.setText(mUser.weibo);
            }
            if (data.getStringExtra("address") != null) {
                mUser.area = data.getStringExtra("address");
                tvLocation.setText(mUser.area);
            }
            intent.putExtra("user", mUser);
            setResult(CommonConstant.RESULT_USERINFO, intent);
        }
    }

    @AfterPermissionGranted(PRC_PHOTO_CATURE)//注解 6.0以上权限自主赋予
    public void takePhoto() {
        // Storage and camera permissions are both needed. Without them, EasyPermissions shows the
        // rationale and asks, and once they are granted the annotation calls this method again.
        String[] per = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, per)) {
//            文件权限和相机权限都打开了
            try {
                // If no camera intent can be built, a "take photo not supported" message is shown
                // instead.
                startActivityForResult(mPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
            } catch (Exception e) {
                BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
            }
        } else  {
//            弹出一个提示弹框，告诉用户 需要权限，动态申请权限
            EasyPermissions.requestPermissions(this,"图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_CATURE, per);


        }

    }

    @AfterPermissionGranted(RC_CHOOSE_PHOTO)//注解 6.0以上权限自主赋予
    public void choosePhoto() {
        // Asks for the same two permissions as takePhoto before it opens the system gallery.
        String[] per = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, per)) {
//            文件权限和相机权限都打开了
            startActivityForResult(mPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
//            弹出一个提示弹框，告诉用户 需要权限，动态申请权限
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, per);

        }
    }

    @Override
    public void showUpdatePhoto(String photo) {

        // A null photo only closes the loading view. Otherwise the avatar reloads from the
        // returned value, which also replaces mUser.photo.
        dismissLoadingDialog();
        if(photo!=null)
        {
            GlideUtil.loadCircleAvatarImg(ivAvatar,photo);
            mUser.photo = photo;
            intent.putExtra("user",mUser);
            setResult(CommonConstant.RESULT_USERINFO,intent);
        }
    }

    @Override
    public void sexSucceed(UserInfo userInfo) {
        // The label follows the sex value in the server response, not the button that was picked.
        mUser.sex = userInfo.sex;
        if(mUser.sex.equals("1"))
        {
            tvSex.setText("男");
        }else if(mUser.sex.equals("2"))
        {
            tvSex.setText("女");
        }
        intent.putExtra("user",mUser);
        setResult(CommonConstant.RESULT_USERINFO,intent);
    }

    @Override
    public void requestFailed(String message) {
        // Shared by the photo and sex requests: closes the loading view and shows the server
        // message.
        dismissLoadingDialog();
        ToastUtils.show(message);
    }

    public void showSexdialog() {
        final Dialog dialog = new Dialog(this, R.style.SexDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
        RadioGroup rgSex = (RadioGroup) contentView.findViewById(R.id.rgSex);
        RadioButton rbtnMale = (RadioButton) contentView.findViewById(R.id.rbtnMale);
        RadioButton rbtnFemale = (RadioButton) contentView.findViewById(R.id.rbtnFemale);

        // The current sex is checked before the listener is attached, so this preset doesn't fire
        // an update request.
        if(mUser.sex.equals("1"))
        {
            rbtnMale.setChecked(true);
        }else if(mUser.sex.equals("2"))
        {
            rbtnFemale.setChecked(true);
        }


        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Picking a button sends "1" or "2" with the UID and closes the dialog at once;
                // the label changes only when sexSucceed arrives. Tapping the already checked
                // button fires no change, so nothing is sent.
                switch(checkedId)
                {
                    case R.id.rbtnMale:
                        getPresenter().updateSex("1", SharedManager.getStringFlag("UID"));
                        dialog.dismiss();
                        break;
                    case R.id.rbtnFemale:
                        getPresenter().updateSex("2",SharedManager.getStringFlag("UID"));
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // Tapping outside closes the dialog without sending anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }
}
