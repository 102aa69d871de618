/*
 * Collects a person's verification details and uploads them with two ID-card images whose file
 * paths arrive in the launching Intent. The details are an introduction, selected tags, a
 * profession chosen in a spinner and up to five photos. On creation a pull-to-refresh asks the
 * presenter for the tag list, and showIndexTab fills the tag adapter and then disables refresh.
 * Submit builds parts card_1, card_2 and img_1 to img_5, leaving null the image parts that have no
 * photo, and passes them with the profession code to the presenter. The presenter answers through
 * uploadSucceed or requestFail. Photo picking, preview and permission handling feed the same
 * nine-photo grid that submit reads.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.comm.SelectTagAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IPersonCheckPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.PersonCheckPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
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
 * Acts as the presenter's view, the photo grid's delegate and the receiver of permission results.
 */
public class PersonCheckAct extends BaseActivity<PersonCheckPresenter> implements IPersonCheckPresenter.IPersonCheckView, View.OnClickListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    private Spinner spProfession;
    private EditText etIntroduce;
    private RecyclerView recTag;
    private SelectTagAdapter adapter;
    private BGASortableNinePhotoLayout addPhotos;
    private Button btnCommit;
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    /**
     * Read from the Intent in initData; ZhengPath becomes card_1 and FanPath card_2 on submit.
     */
    private String ZhengPath,FanPath,name,idNumber;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at the value that spinner position 0 maps to, so a submit before any selection
     * callback still sends that code.
     */
    private String profession="4";
    /**
     * These image parts are kept as fields between submits, which is why each submit resets them
     * before filling them again.
     */
    MultipartBody.Part Img_1;
    MultipartBody.Part Img_2;
    MultipartBody.Part Img_3;
    MultipartBody.Part Img_4;
    MultipartBody.Part Img_5;

    @Override
    protected PersonCheckPresenter initPresenter() {
        return new PersonCheckPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_person_check);
        setTitle("称呼认证");
        etIntroduce=findViewById(R.id.etIntroduce);
        recTag=findViewById(R.id.recTag);
        recTag.setLayoutManager(new FlexboxLayoutManager(this));
        adapter=new SelectTagAdapter(this);
        recTag.setAdapter(adapter);
        spProfession=findViewById(R.id.spProfession);
        addPhotos=findViewById(R.id.addPhotos);
        btnCommit=findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(this);
        addPhotos.setDelegate(this);

        spProfession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to "4" and every other position to "3".
                if (position==0){
                    profession="4";
                }else {
                    profession="3";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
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
        // Every refresh requests tags with two empty arguments; autoRefresh below fires the first
        // one at once.
        refreshLayout.setOnRefreshListener(( refreshLayout)->{
            getPresenter().getIndexTab("","");
        });
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCommit:
                // Joins the selected tags with commas and drops the trailing one, e.g. ["a","b"]
                // gives "a,b"; an empty selection stays "".
                StringBuffer buffer= new StringBuffer();
                for (String strings:adapter.getTagSelect()) {
                    buffer.append(strings+",");
                }
                if (buffer.length()>=1){
                    buffer.deleteCharAt(buffer.length()-1);
                }
                // Only two checks apply here, and the first failing one shows its message and
                // stops the submit.
                if (TextUtils.isEmpty(etIntroduce.getText().toString())){
                    ToastUtils.show("请输入个人简介");
                } else if (addPhotos.getData().size()==0){
                    ToastUtils.show("请上传营业执照");
                }else {
                    // The loading dialog is closed in uploadSucceed or requestFail.
                    setDialogMsg("资料上传中，请稍后...");
                    showLoading();
                    // Each ID image is labelled image/png whatever its real format.
                    File file1=new File(ZhengPath);
                    RequestBody requestBody2=RequestBody.create(MediaType.parse("image/png"),file1);
                    MultipartBody.Part body2=MultipartBody.Part.createFormData("card_1",file1.getName(),requestBody2);
                    //证件照反面
                    File file2=new File(FanPath);
                    RequestBody requestBody3=RequestBody.create(MediaType.parse("image/png"),file2);
                    MultipartBody.Part body3=MultipartBody.Part.createFormData("card_2",file2.getName(),requestBody3);
                    // The check above guarantees at least one photo, so img_1 is always set.
                    File file3=new File(addPhotos.getData().get(0));
                    RequestBody requestBody4=RequestBody.create(MediaType.parse("image/png"),file3);
                    Img_1=MultipartBody.Part.createFormData("img_1",file3.getName(),requestBody4);
                    // drop parts left over from an earlier submit with more photos
                    Img_2=null;
                    Img_3=null;
                    Img_4=null;
                    Img_5=null;
                    // The photo at index i-1 becomes img_i, e.g. three photos fill img_1 to img_3
                    // and leave img_4 and img_5 null; photos past the fifth are not sent.
                    if (addPhotos.getData().size()>=2){
                        File file4=new File(addPhotos.getData().get(1));
                        RequestBody requestBody5=RequestBody.create(MediaType.parse("image/png"),file4);
                        Img_2=MultipartBody.Part.createFormData("img_2",file4.getName(),requestBody5);
                    }
                    if (addPhotos.getData().size()>=3){
                        File file4=new File(addPhotos.getData().get(2));
                        RequestBody requestBody5=RequestBody.create(MediaType.parse("image/png"),file4);
                        Img_3=MultipartBody.Part.createFormData("img_3",file4.getName(),requestBody5);
                    }
                    if (addPhotos.getData().size()>=4){
                        File file4=new File(addPhotos.getData().get(3));
                        RequestBody requestBody5=RequestBody.create(MediaType.parse("image/png"),file4);
                        Img_4=MultipartBody.Part.createFormData("img_4",file4.getName(),requestBody5);
                    }
                    if (addPhotos.getData().size()>=5){
                        File file4=new File(addPhotos.getData().get(4));
                        RequestBody requestBody5=RequestBody.create(MediaType.parse("image/png"),file4);
                        Img_5=MultipartBody.Part.createFormData("img_5",file4.getName(),requestBody5);
                    }
                    // Missing image parts reach the presenter as null; the user id comes from
                    // shared storage and profession from the spinner.
                    getPresenter().uploadData(SharedManager.getStringFlag("UID"),name,idNumber,body2,body3,etIntroduce.getText().toString(),buffer.toString(),Img_1,Img_2,Img_3,Img_4,Img_5,profession);
                }
                break;
        }
    }

    @Override
    public void showIndexTab(IndexTab indexTab) {
        // Ends the refresh before the null check so the spinner stops either way; refresh stays
        // enabled only when no data arrived.
        refreshLayout.finishRefresh(0);
        if (indexTab!=null){
            adapter.setData(indexTab.items);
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
        // requestFail serves both the tag load and the upload, so it closes the dialog and also
        // ends the refresh.
        ToastUtils.show(msg);
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The add cell goes through the permission-guarded picker.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        addPhotos.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is both previewed and selected; its returned selection replaces the
        // grid's whole list in onActivityResult.
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(addPhotos.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    /**
     * After the requested permissions are granted, EasyPermissions invokes this method again.
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "秀颜值");
            // The picker may choose only the free slots, e.g. a limit of 9 with 4 photos present
            // allows 5.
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
     * Left empty since the annotation handles the re-run.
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
        // Picked photos are appended; returning from preview replaces the list instead.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            addPhotos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            addPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

}
