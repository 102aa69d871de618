/*
 * Lets the user compose and publish a post with a title, content, one or more tags, at least nine
 * photos, visibility options and an optional location. On create it starts a location lookup if
 * the permission is already held and auto-refreshes to fetch the tag list through the presenter.
 * It also wires listeners that turn the spinner and switch choices into numeric codes. Publishing
 * validates the input and calls dynamicCreate. The presenter replies through showDynamicId, which
 * builds multipart parts from the layout's photo paths and calls dynamicUpload;
 * dynamicUploadSucceed closes the screen. photoNum is kept in step with the photo layout by picker
 * and preview results and by deletes.
 */
package com.alvanix.xiuyanzhi.view.xiu;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.amap.api.location.AMapLocation;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.comm.SelectTagAdapter;
import com.alvanix.xiuyanzhi.presenter.comm.PublishPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IPublishPresenter;
import com.alvanix.xiuyanzhi.utils.DialogUtil;
import com.alvanix.xiuyanzhi.utils.MapLocationHelper;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.resp.DynamicId;
import com.mibelio.basic_network.resp.IndexTab;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PublishAct extends BaseActivity<PublishPresenter> implements
        EasyPermissions.PermissionCallbacks,
        BGASortableNinePhotoLayout.Delegate,
        IPublishPresenter.IPublishView ,MapLocationHelper.LocationCallBack {
    /**
     * RC_CHOOSE_PHOTO and PRC_PHOTO_PICKER are both 1, but one is an activity-result code and the
     * other an EasyPermissions request code, so they never meet in the same callback.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private BGASortableNinePhotoLayout addPhotos;
    private static final int RC_PHOTO_PREVIEW = 2;
    private EditText etContent, etTitle;
    private static final int LOCATION = 3;
    private static final int PRC_PHOTO_PICKER = 1;
    private int nearCanSee = 2;//1不开启，2开启
    /**
     * Set to 1 when the first nature spinner entry is chosen and 2 for any other entry.
     */
    private int nature = 1;
    /**
     * Maps spinner positions 0, 1 and 2 to 1, 2 and 3.
     */
    private int whoCanSee = 1;
    /**
     * No code in this class changes it, so every publish sends 1.
     */
    private int free = 1;
    private Spinner spNature,spWhoCanSee;
    private Switch swNearCanSee;
    private RecyclerView recTag;
    private SelectTagAdapter adapter;
    /**
     * Cached count of addPhotos, recomputed after a picker or preview result and after a delete.
     * Publish checks this value, not the layout.
     */
    private int photoNum;
    /**
     * Stays null until the location callback fires; publishing then sends longitude 0, latitude 0
     * and an empty city.
     */
    private AMapLocation mLocation;
    private SmartRefreshLayout refreshLayout;
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    @Override
    protected PublishPresenter initPresenter() {
        return new PublishPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_publish);
        setPublishVisible(true);
        addPhotos = findViewById(R.id.addPhotos);
        etContent = findViewById(R.id.etContent);
        etTitle = findViewById(R.id.etTitle);
        spNature = findViewById(R.id.spNature);
        spWhoCanSee = findViewById(R.id.spWhoCanSee);
        recTag = findViewById(R.id.recTag);

        recTag.setLayoutManager(new FlexboxLayoutManager(this));
        adapter = new SelectTagAdapter(this);
        recTag.setAdapter(adapter);

        swNearCanSee = findViewById(R.id.swNearCanSee);
        addPhotos.setDelegate(this);

        // Location is requested before the tag load starts, so a fix may already be stored by the
        // time the user presses publish.
        initLocation();
        initData();
        initListener();
    }

    /**
     * EasyPermissions calls this method again once both location permissions are granted, and that
     * second call starts the lookup.
     */
    @AfterPermissionGranted(LOCATION)
    private void initLocation() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            new MapLocationHelper(this,this).startMapLocation();
        } else {
            EasyPermissions.requestPermissions(this, "需要获取位置权限", LOCATION, perms);
        }
    }

    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        // autoRefresh makes the layout invoke the listener above, so the first tag request goes
        // through getData like a manual pull.
        refreshLayout.autoRefresh(0);
    }

    private void getData() {
        getPresenter().getTags();
    }

    @Override
    public void showTags(IndexTab indexTab) {
        // The spinner is stopped even when indexTab is null.
        refreshLayout.finishRefresh(0);
        if (indexTab!=null){
            adapter.setData(indexTab.items);
            // Pull-to-refresh is turned off only after a non-null tag list arrives, so tags load
            // once. After a failure or a null result it stays on, and the user can pull again.
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void showDynamicId(DynamicId data) {
        // With a null dynamic_id no upload is made.
        if (data.dynamic_id!=null){
            List<MultipartBody.Part> list = new ArrayList<>();
            // Each path in the layout's current order becomes one part named "imgFile" with the
            // file's own name, all typed as image/png.
            for (String imagePath : addPhotos.getData()) {
                File f = new File(imagePath);
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"), f);
                list.add(MultipartBody.Part
                        .createFormData("imgFile", f.getName(), photoRequestBody));
            }
            getPresenter().dynamicUpload(SharedManager.getStringFlag("UID"),data.dynamic_id,list);
        }
    }

    /**
     * Runs on the main thread because the toast touches the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventType eventType) {
        // Only progress events are shown, and the url field carries the message text.
        if (eventType.type == EventType.typeProgress) {
            ToastUtils.showLong(eventType.url);
        }
    }

    @Override
    public void getTagFail(String msg) {
        ToastUtils.show(msg);
        refreshLayout.finishRefresh(0);
        // The loading dialog is dismissed here as well, though the tag load itself does not show
        // it.
        dismissLoadingDialog();
    }

    @Override
    public void dynamicCreateFail(String msg) {
        ToastUtils.show(msg);
        dismissLoadingDialog();
    }

    @Override
    public void dynamicUploadSucceed() {
        dismissLoadingDialog();
        ToastUtils.show("发布完成，等待管理员审核");
        // The screen closes only after the upload succeeds; the create and upload failure paths
        // keep it open so the user can try again.
        this.finish();
    }

    @Override
    public void dynamicUploadFail(String msg) {
        ToastUtils.show(msg);
        dismissLoadingDialog();
    }

    private void initListener() {

        spNature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    nature = 1;
                }else {
                    nature = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spWhoCanSee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    whoCanSee = 1;
                }else if (position==1){
                    // Positions beyond 2 leave whoCanSee at its previous value.
                    whoCanSee = 2;
                }else if (position==2){
                    whoCanSee = 3;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        swNearCanSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Checked maps to 2 and unchecked to 1, the same codes the field's comment
                    // gives.
                    nearCanSee = 2;
                }else {
                    nearCanSee = 1;
                }
            }
        });

        // Checks run in order and stop at the first failure: at least one tag, a non-empty title,
        // then a title length of 10 to 20 characters inclusive. A 9-character title is rejected
        // and a 20-character one is accepted.
        setPublishListener(view -> {
            if (adapter.getTagSelect().size()<1){
                ToastUtils.showLong("请先选择标签");
                return;
            }
            if (TextUtils.isEmpty(etTitle.getText().toString())){
                ToastUtils.showLong("请输入标题");
                return;
            }
            if (etTitle.getText().toString().length()<10||etTitle.getText().toString().length()>20){
                ToastUtils.showLong("标题限制在10——20个字之间");
                return;
            }
            // Every tag gets a trailing comma, for example "a" and "b" become "a,b,".
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : adapter.getTagSelect()) {
                stringBuffer.append(s+",");
            }
            // The photo count is checked only after the tags are joined, and publishing needs
            // photoNum of 9 or more.
            if (photoNum>=9){
                ToastUtils.showLong("已上传1%");
                setDialogMsg("上传中，请稍后...");
                showLoading();
                // Drops the final comma, so "a,b," becomes "a,b". The buffer cannot be empty
                // because the tag check above requires at least one tag.
                stringBuffer.deleteCharAt(stringBuffer.length()-1);
                // A location fix, when one exists, supplies longitude, latitude and city.
                // Otherwise zeros and an empty city are sent with the same other arguments.
                if (mLocation!=null){
                    getPresenter().dynamicCreate(SharedManager.getStringFlag("UID"),etTitle.getText().toString(),etContent.getText().toString(),photoNum,stringBuffer.toString(),nearCanSee,nature,free,whoCanSee,mLocation.getLongitude(),mLocation.getLatitude(),mLocation.getCity(),0);
                }else {
                    getPresenter().dynamicCreate(SharedManager.getStringFlag("UID"),etTitle.getText().toString(),etContent.getText().toString(),photoNum,stringBuffer.toString(),nearCanSee,nature,free,whoCanSee,0,0,"",0);
                }
            }else {
                ToastUtils.showLong("请上传9张以上图片");
            }
        });
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        addPhotos.removeItem(position);
        // photoNum is recomputed from the layout after the removal.
        photoNum = addPhotos.getData().size();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current paths serve as both the preview set and the selected set, so any photos
        // unselected in the preview are dropped when the result comes back.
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
     * After both permissions are granted, EasyPermissions calls this method again, which opens the
     * picker.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "秀颜值");

            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                    .maxChooseCount(addPhotos.getMaxItemCount() - addPhotos.getItemCount()) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a photo-permission denial shows a toast; a location denial passes silently and
        // leaves mLocation null.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result is added only on RESULT_OK. The preview branch below runs for any result
        // code and replaces the whole photo list with what the preview returns.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            addPhotos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            addPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
        // Runs for every result, including ones from other request codes, so photoNum always
        // matches the layout after returning here.
        photoNum = addPhotos.getData().size();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only when the user confirms.
        new DialogUtil.Builder(this)
                .setTitle("提示")
                .setMsg("确定退出本次编辑？")
                .setDialogType(DialogUtil.DialogType.TYPE_TWO_BTN)
                .setOnYesClickListener(() -> {
                    finish();
                })
                .build().show();

    }

    @Override
    public void onCallLocationSuc(AMapLocation mLocation) {
        // Keeps only the latest fix; the next publish reads it.
        this.mLocation = mLocation;
    }
}
