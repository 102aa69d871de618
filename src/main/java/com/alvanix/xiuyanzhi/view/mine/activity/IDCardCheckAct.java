/*
 * Collects a name, an ID number and photos of the front and back of an ID card, then hands them to
 * the next verification screen. Tapping either card image opens a bottom menu tagged "Zheng" or
 * "Fan". The menu choice stores that tag and, once storage and camera permissions are held, starts
 * the camera or gallery with a request code for that side. onActivityResult maps the code back to
 * a side, shows the image with Glide and keeps its path in ZhengPath or FanPath. Next forwards
 * only when all four values are non-empty, and the "type" extra picks the organisation or the
 * person screen.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.bumptech.glide.Glide;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.BottomDialog;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class IDCardCheckAct extends BaseActivity implements View.OnClickListener, BottomDialog.OnBottomMenuItemClickListener {

    private ImageView ivIDCardZheng, ivIDCardFan;
    private EditText etIDNumber, etName;
    private BGAPhotoHelper mPhotoHelper;
    /**
     * Activity request codes: camera results come back as 3 (front) or 4 (back), gallery results
     * as 1 or 2, and onActivityResult tells the side only by these values.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO_Zheng = 3;//相机正
    private static final int REQUEST_CODE_TAKE_PHOTO_Fan = 4;//相机反
    private static final int REQUEST_CODE_CROP = 5;//相机裁剪
    /**
     * Permission request codes for EasyPermissions, which reruns the method annotated with the
     * same code once every permission asked for is granted.
     */
    private static final int PRC_PHOTO_CATURE = 1;//相机权限
    private static final int REQUEST_CODE_CHOOSE_PHOTO_Zheng = 1;//相册正
    private static final int REQUEST_CODE_CHOOSE_PHOTO_Fan = 2;//相册反
    private static final int RC_CHOOSE_PHOTO = 2;//相册权限
    /**
     * The menu item ids handed to BottomDialog; onBottomMenuItemClick switches on the same ids.
     */
    int[] viewId = new int[]{
            R.id.tv_camera,//拍照
            R.id.tv_photos_album,//从相册中选择
            R.id.tv_cancel//取消
    };
    private BottomDialog mDialog;
    private String type;//person org
    private String tag;//Zheng Fan: the side the camera or album is opened for
    private Button btnNext;
    /**
     * An empty string means no photo for that side yet. Each new camera or gallery launch clears
     * it, so a cancelled pick leaves that side empty until a result arrives.
     */
    private String ZhengPath = "";
    private String FanPath = "";

    @Override
    protected IBasePresenter initPresenter() {
        // No presenter is used; nothing on this screen calls getPresenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_idcard_check);
        setTitle("身份认证");
        // Read once; at Next, "org" opens OrgCheckAct and any other value opens PersonCheckAct.
        type = getIntent().getStringExtra("type");
        ivIDCardZheng = findViewById(R.id.ivIDCardZheng);
        ivIDCardFan = findViewById(R.id.ivIDCardFan);
        etIDNumber = findViewById(R.id.etIDNumber);
        etName = findViewById(R.id.etName);
        ivIDCardZheng.setOnClickListener(this);
        ivIDCardFan.setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        // Camera shots are written under a folder at the external storage root, and the helper
        // remembers the file it prepared for the last shot.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "秀颜值");
        mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivIDCardZheng:
                // The "Zheng" tag passed here comes back in onBottomMenuItemClick and decides
                // which side the pick is for.
                mDialog = new BottomDialog(this, R.layout.dialog_photo_layout, viewId, "Zheng");
                mDialog.setOnBottomMenuItemClickListener(IDCardCheckAct.this);
                mDialog.show();
                break;
            case R.id.ivIDCardFan:
                mDialog = new BottomDialog(this, R.layout.dialog_photo_layout, viewId, "Fan");
                mDialog.setOnBottomMenuItemClickListener(IDCardCheckAct.this);
                mDialog.show();
                break;
            case R.id.btnNext:
                // The checks run in order: name, ID number, front photo, back photo. The first
                // empty one shows its toast and stops; only emptiness is checked, not format.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.show("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(etIDNumber.getText().toString())) {
                    ToastUtils.show("请输入身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(ZhengPath)) {
                    ToastUtils.show("请上传正面身份证照");
                    return;
                }
                if (TextUtils.isEmpty(FanPath)) {
                    ToastUtils.show("请上传反面身份证照");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name", etName.getText().toString());
                intent.putExtra("idNumber", etIDNumber.getText().toString());
                intent.putExtra("ZhengPath", ZhengPath);
                intent.putExtra("FanPath", FanPath);
                if (type.equals("org")) {
                    intent.setClass(IDCardCheckAct.this, OrgCheckAct.class);
                    startActivity(intent);
                    // Finishing here means back from the next screen skips this form.
                    finish();
                } else {
                    intent.setClass(IDCardCheckAct.this, PersonCheckAct.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick falls through, leaving that side's path empty, because it was cleared
        // at launch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_Zheng) {//选择照片 -> ImageView
                // Gallery results arrive as a content Uri, which the helper turns into a file path
                // for both the image view and the stored path.
                Glide.with(this).load(mPhotoHelper.getFilePathFromUri(data.getData())).into(ivIDCardZheng);
                ZhengPath = mPhotoHelper.getFilePathFromUri(data.getData());
            } else if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_Fan) {//选择照片 -> ImageView
                Glide.with(this).load(mPhotoHelper.getFilePathFromUri(data.getData())).into(ivIDCardFan);
                FanPath = mPhotoHelper.getFilePathFromUri(data.getData());
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO_Zheng) {//拍照 -> ImageView
                // The camera returns no Uri here; the path is the file the helper set up in
                // getTakePhotoIntent.
                Glide.with(this).load(mPhotoHelper.getCameraFilePath()).into(ivIDCardZheng);
                ZhengPath = mPhotoHelper.getCameraFilePath();
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO_Fan) {//拍照 -> ImageView
                Glide.with(this).load(mPhotoHelper.getCameraFilePath()).into(ivIDCardFan);
                FanPath = mPhotoHelper.getCameraFilePath();
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            // 删除拍照、剪切生成的临时文件
            mPhotoHelper.deleteCameraFile();
            // This runs only when the result is not OK and the code is the crop code; it removes
            // both the helper's camera file and its crop file.
            mPhotoHelper.deleteCropFile();
        }
    }

    @Override
    public void onBottomMenuItemClick(BottomDialog dialog, View view, String tag) {
        switch (view.getId()) {
            case R.id.tv_camera:
                // The tag is stored before launching, so a rerun after the permission grant still
                // knows which side it is for.
                this.tag = tag;
                takePhoto();
                break;
            case R.id.tv_photos_album:
                this.tag = tag;
                choosePhoto();
                break;
            default:
                // Only this branch dismisses the dialog; the camera and album items leave it to
                // BottomDialog.
                mDialog.dismiss();
                break;
        }
    }

    @AfterPermissionGranted(PRC_PHOTO_CATURE)
    public void takePhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // If every permission is held, the camera starts now. Otherwise the request goes out, and
        // @AfterPermissionGranted calls takePhoto again once the permissions are granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                if (tag.equals("Zheng")) {
                    startActivityForResult(mPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO_Zheng);
                    // The path is cleared after launching, so the old photo no longer counts while
                    // the new shot is pending.
                    ZhengPath = "";
                } else {
                    startActivityForResult(mPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO_Fan);
                    FanPath = "";
                }
            } catch (Exception e) {
                // Any exception from building or starting the camera intent shows a not-supported
                // message. The path is left as it was, since the clearing line is skipped.
                BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_CATURE, perms);
        }
    }

    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    public void choosePhoto() {
        // The gallery asks for the same two permissions as the camera.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (tag.equals("Zheng")) {
                startActivityForResult(mPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO_Zheng);
                ZhengPath = "";
            } else {
                startActivityForResult(mPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO_Fan);
                FanPath = "";
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }
}
