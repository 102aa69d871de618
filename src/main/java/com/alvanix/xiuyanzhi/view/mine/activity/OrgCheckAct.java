/*
 * Collects an organisation's verification details and uploads them with two ID-card images whose
 * file paths arrive in the launching Intent. The details are company name, region, street address,
 * introduction, selected tags and a licence photo. On creation a pull-to-refresh asks the
 * presenter for the tag list, and showIndexTab fills the tag adapter. Tapping the region field
 * opens AreaListAct, whose result stores the province, city and area ids that submit reads later.
 * Submit validates the fields in a fixed order, builds three multipart image parts and hands
 * everything to the presenter, which answers through uploadSucceed or requestFail.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.comm.SelectTagAdapter;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IOrgCheckPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.OrgCheckPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.IndexTab;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the presenter's view, the photo grid's delegate and the receiver of permission results,
 * so all callbacks land on this one instance.
 */
public class OrgCheckAct extends BaseActivity<OrgCheckPresenter> implements View.OnClickListener, IOrgCheckPresenter.IOrgCheckView, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate{

    private TextView tvLocation;
    private EditText etCompanyName,etAdreess,etIntroduce,etLocation;
    private RecyclerView recTag;
    private SelectTagAdapter adapter;
    private BGASortableNinePhotoLayout addPhotos;
    private Button btnCommit;
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    /**
     * Read once from the Intent in initData; ZhengPath becomes the card_1 part and FanPath the
     * card_2 part on submit.
     */
    private String ZhengPath,FanPath,name,idNumber;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set only from the AreaListAct result and null until then; submit checks tvLocation's text,
     * not these ids.
     */
    private String proId,cityId,areaId;

    @Override
    protected OrgCheckPresenter initPresenter() {
        return new OrgCheckPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_org_check);
        etCompanyName=findViewById(R.id.etCompanyName);
        tvLocation=findViewById(R.id.tvLocation);
        etAdreess=findViewById(R.id.etAdreess);
        etIntroduce=findViewById(R.id.etIntroduce);
        recTag=findViewById(R.id.recTag);
        // Flexbox wraps the tag chips into as many rows as their widths need.
        recTag.setLayoutManager(new FlexboxLayoutManager(this));
        adapter=new SelectTagAdapter(this);
        recTag.setAdapter(adapter);
        addPhotos=findViewById(R.id.addPhotos);
        btnCommit=findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        addPhotos.setDelegate(this);
        initData();
    }

    private void initData() {
        Intent intent=getIntent();
        ZhengPath=intent.getStringExtra("ZhengPath");
        FanPath=intent.getStringExtra("FanPath");
        name=intent.getStringExtra("name");
        idNumber=intent.getStringExtra("idNumber");
        refreshLayout=getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        // Every refresh, including the automatic first one, requests tags with two empty
        // arguments.
        refreshLayout.setOnRefreshListener(( refreshLayout)->{
            getPresenter().getIndexTab("","");
        });
        // Starts a refresh at once, so the tag list loads when the screen opens without a pull.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCommit:
                // Joins the selected tags with commas, e.g. ["a","b"] builds "a,b," and the
                // trailing comma is then removed to give "a,b"; no selection leaves "" and the
                // delete is skipped.
                StringBuffer buffer= new StringBuffer();
                for (String strings:adapter.getTagSelect()) {
                    buffer.append(strings+",");
                }
                if (buffer.length()>=1){
                    buffer.deleteCharAt(buffer.length()-1);
                }
                // Checks run top to bottom and stop at the first empty field, so one tap shows at
                // most one message and uploads nothing.
                if (TextUtils.isEmpty(etCompanyName.getText().toString())){
                    ToastUtils.show("请输入公司名称");
                }else if (TextUtils.isEmpty(tvLocation.getText().toString())){
                    ToastUtils.show("请输入所在地区");
                }else if (TextUtils.isEmpty(etAdreess.getText().toString())){
                    ToastUtils.show("请输入详细地址");
                }else if (TextUtils.isEmpty(etIntroduce.getText().toString())){
                    ToastUtils.show("请输入个人简介");
                } else if (addPhotos.getData().size()==0){
                    ToastUtils.show("请上传营业执照");
                }else {
                    // The dialog opened here is closed in uploadSucceed or requestFail.
                    setDialogMsg("资料上传中，请稍后...");
                    showLoading();
                    //营业执照
                    File file=new File(addPhotos.getData().get(0));
                    // Every file is labelled image/png whatever its real format.
                    RequestBody requestBody1=RequestBody.create(MediaType.parse("image/png"),file);
                    MultipartBody.Part body1=MultipartBody.Part.createFormData("img_1",file.getName(),requestBody1);
                    //证件照正面
                    File file1=new File(ZhengPath);
                    RequestBody requestBody2=RequestBody.create(MediaType.parse("image/png"),file1);
                    MultipartBody.Part body2=MultipartBody.Part.createFormData("card_1",file1.getName(),requestBody2);
                    //证件照反面
                    File file2=new File(FanPath);
                    RequestBody requestBody3=RequestBody.create(MediaType.parse("image/png"),file2);
                    MultipartBody.Part body3=MultipartBody.Part.createFormData("card_2",file2.getName(),requestBody3);
                    LogUtils.logE("W%RW%RWRWERR",proId+"/"+cityId+"/"+areaId);
                    // The user id comes from shared storage, the region ids from the AreaListAct
                    // result, and the final "5" is fixed for this screen.
                    getPresenter().uploadCompanyData(SharedManager.getStringFlag("UID"),name,idNumber,etCompanyName.getText().toString(),body2,body3,etIntroduce.getText().toString(),buffer.toString(),body1,proId,cityId,areaId,etAdreess.getText().toString(),"5");
                }
                break;
            case R.id.tvLocation:
                Intent intent=new Intent(this, AreaListAct.class);
                // REQUEST_USERINFO pairs with the RESULT_USERINFO check in onActivityResult.
                startActivityForResult(intent, CommonConstant.REQUEST_USERINFO);
                break;
        }
    }

    @Override
    public void showIndexTab(IndexTab indexTab) {
        // Ends the refresh before the null check, so the spinner stops even when no data came
        // back.
        refreshLayout.finishRefresh(0);
        if (indexTab!=null){
            adapter.setData(indexTab.items);
            // After the first successful load pulling no longer reloads tags; a null result leaves
            // refresh enabled so the user can retry.
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void uploadSucceed() {
        dismissLoadingDialog();
        ToastUtils.show("资料上传成功");
        finish();
    }

    @Override
    public void requestFail(String msg) {
        ToastUtils.show(msg);
        // requestFail serves both the tag load and the upload, so it stops the refresh and also
        // closes the loading dialog.
        refreshLayout.finishRefresh();
        dismissLoadingDialog();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The add cell goes through the permission-guarded picker rather than opening it directly.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        addPhotos.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Passes the current list as both previewed and selected photos; the preview's returned
        // selection replaces the whole list in onActivityResult.
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(addPhotos.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }
    /**
     * When the requested permissions are granted, EasyPermissions calls this method again, so the
     * picker opens without a second tap.
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "秀颜值");
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir)//拍照保存的目录
                    .maxChooseCount(addPhotos.getMaxItemCount() - addPhotos.getItemCount()) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    /**
     * Left empty because the annotated method already handles the re-run after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos from the picker are appended to the photos already in the grid.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            addPhotos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            addPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
        // Each extra is applied only when present, so a partial result keeps the values that were
        // chosen earlier.
        if (resultCode == CommonConstant.RESULT_USERINFO&&requestCode==CommonConstant.REQUEST_USERINFO) {
            if (data.getStringExtra("proId")!=null)
                proId=data.getStringExtra("proId");
            if (data.getStringExtra("cityId")!=null)
                cityId=data.getStringExtra("cityId");
            if (data.getStringExtra("areaId")!=null)
                areaId=data.getStringExtra("areaId");
            if (data.getStringExtra("address")!=null)
                tvLocation.setText(data.getStringExtra("address"));
        }
    }
}
