/*
 * Runs a chat screen with one peer, whose id, nickname and avatar come from the starting intent.
 * History arrives page by page from the presenter through showChatList. Text is sent straight over
 * the shared socket client held in MainPagerAct. An image is first uploaded through the presenter,
 * and only the returned URL is sent. The peer's messages come back as app broadcasts carrying
 * JSON, which ChatMessageReceiver parses. All paths share chatMessageList: new messages go to its
 * front and further history pages to its end. The uploading queue pairs each image placeholder
 * with its upload answer in order.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.comm.ChatMessageAdapter;
import com.alvanix.xiuyanzhi.presenter.comm.ChatPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IChatPresenter;
import com.alvanix.xiuyanzhi.utils.SoftKeyboardUtil;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.widget.BottomDialog;
import com.alvanix.xiuyanzhi.widget.RecyclerRefreshViewWrapper;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.ChatMessageList;
import com.mibelio.basic_network.resp.ChatReceive;
import com.mibelio.basic_network.resp.ImgUrl;
import com.mibelio.basic_network.utils.CommRequest;
import com.mibelio.basic_network.utils.JsonUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ChatAct extends BaseActivity<ChatPresenter> implements View.OnClickListener, IChatPresenter.IChatView,
    BottomDialog.OnBottomMenuItemClickListener {

  /**
   * Permission request codes (1, 2) and activity request codes (3, 4, 5) are distinct, so the
   * permission callbacks and onActivityResult can tell each flow apart.
   */
  private static final int PRC_PHOTO_CATURE = 1;//权限Code

  private BottomDialog mDialog;
  private BGAPhotoHelper mPhotoHelper;
  private static final int RC_CHOOSE_PHOTO = 2;
  private static final int REQUEST_CODE_TAKE_PHOTO = 4;
  private static final int REQUEST_CODE_CROP = 5;
  private static final int REQUEST_CODE_CHOOSE_PHOTO = 3;
  private EditText etContent;
  private Button btnSend;
  private RecyclerView recyclerView;
  private ImageView ivImg;
  private RecyclerRefreshViewWrapper recyclerRefreshViewWrapper;
  private ChatMessageAdapter adapter;
  private String toid;
  /**
   * History pages, sent messages and received messages all live here, and the adapter is handed
   * the list again after every change.
   */
  private List<ChatMessageList.Item> chatMessageList = new ArrayList<>();
  private ChatMessageReceiver chatMessageReceiver;
  /**
   * Stays false for the first page; once a pull sets it, this class never clears it, so every
   * later page reply takes the accumulating branch of showChatList.
   */
  private boolean isRefresh = false;
  private int mPageIndex = 1;
  private String photo;
  /**
   * Image placeholders whose uploads have not answered yet, oldest first; each answer takes the
   * oldest.
   */
  private List<ChatMessageList.Item> uploading = new ArrayList<>();

  @Override protected ChatPresenter initPresenter() {
    return new ChatPresenter();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.activity_chat);
    setTitle(getIntent().getStringExtra("nickname"));
    toid = getIntent().getStringExtra("toid");
    photo = getIntent().getStringExtra("photo");
    btnSend = findViewById(R.id.btnSend);
    etContent = findViewById(R.id.etContent);
    ivImg = findViewById(R.id.ivImg);
    btnSend.setOnClickListener(this);
    ivImg.setOnClickListener(this);
    recyclerView = findViewById(R.id.recyclerView);
    // viewId is an instance field initialised before onCreate runs, so the dialog gets the camera,
    // album and cancel ids even though the field is declared further down.
    mDialog = new BottomDialog(this, R.layout.dialog_photo_layout, viewId, false);
    mDialog.setOnBottomMenuItemClickListener(this);
    // BGAPhotoHelper writes camera shots into this folder on external storage; takePhoto asks for
    // write permission before using it.
    File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "秀颜值");
    mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
    adapter = new ChatMessageAdapter(this, photo);

    recyclerRefreshViewWrapper = findViewById(R.id.recyclerRefreshWrapper);
    recyclerRefreshViewWrapper.setEmptyTip("暂无数据");
    recyclerRefreshViewWrapper.setAdapter(adapter);
    recyclerRefreshViewWrapper.setEnableLoadMore(false);
    recyclerRefreshViewWrapper.setOnRefreshListener(new RecyclerRefreshViewWrapper.OnRefreshAndLoadMoreListener() {
      @Override public void onFresh() {
        // Marks the reply as a refresh page so showChatList shows it after the messages already
        // loaded instead of in their place.
        isRefresh = true;
        // The first load asks for page 1, and each pull asks for the next number, so the first
        // pull requests page 2.
        mPageIndex += 1;
        getListData(mPageIndex);
      }

      @Override public void onLoadMore(int currentPage) {

      }
    });

    doRegisterReceiver();
    getListData(mPageIndex);
    initListener();
  }

  /**
   * Shows the image button while the input is empty and the send button once it has text, so only
   * one of the two is visible at a time.
   */
  private void initListener() {
    etContent.addTextChangedListener(new TextSwitch() {
      @Override public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(etContent.getText().toString())) {
          btnSend.setVisibility(View.GONE);
          ivImg.setVisibility(View.VISIBLE);
        } else {
          btnSend.setVisibility(View.VISIBLE);
          ivImg.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * The current user's id is read from SharedManager under "UID"; the answer comes back through
   * showChatList or requestFail.
   */
  private void getListData(int index) {
    getPresenter().getChatList(SharedManager.getStringFlag("UID"), toid, index);
  }

  /**
   * Every page is added to chatMessageList, but only after a pull does the adapter get the whole
   * list; on the first load it gets just that page's items.
   */
  @Override public void showChatList(ChatMessageList data) {
    if (data != null) {
      chatMessageList.addAll(data.items);
      if (isRefresh) {
        recyclerRefreshViewWrapper.finishRefresh();
        if (data.items.size() > 0 || data.items != null) {
          adapter.setData(chatMessageList);
          recyclerView.scrollToPosition(data.items.size() + 2);
        }
      } else {
        adapter.setData(data.items);
        recyclerView.scrollToPosition(data.items.size() - 1);
      }
      // A page of fewer than 10 items is taken as the last and turns pull-to-refresh off: a 7-item
      // page disables it, a 10-item page keeps it on.
      if (data.items.size() < 10) {
        recyclerRefreshViewWrapper.setEnableRefresh(false);
      } else {
        recyclerRefreshViewWrapper.setEnableRefresh(true);
      }
    }
  }

  /**
   * Takes the oldest pending placeholder even when the socket is closed, so uploading stays in
   * step with the upload answers.
   */
  @Override public void uploadImgSucceed(ImgUrl data) {
    ChatMessageList.Item placeholder = uploading.remove(0);
    if (MainPagerAct.client != null && MainPagerAct.client.isOpen()) {
      // On the socket an image goes as type "say_img" with the uploaded URL as data. The local
      // copy is typed "image", the same type the receiver gives a peer's say_img.
      String message = "{\"toid\":" + "\"" + toid + "\"" + ",\"data\":" + "\"" + data.url_img
          + "\"" + ",\"fromid\":" + "\"" + SharedManager.getStringFlag("UID") + "\""
          + ",\"type\":" + "\"" + "say_img" + "\"" + ",\"time\":" + "\"" + StringFormatUtil.formatTime(
          String.valueOf(System.currentTimeMillis())) + "\"" + "}";
      MainPagerAct.jWebSClientService.sendMsg(message);
      ChatMessageList.Item item = new ChatMessageList.Item();
      item.content = data.url_img;
      item.time = StringFormatUtil.formatTime(String.valueOf(System.currentTimeMillis()));
      item.fromid = SharedManager.getStringFlag("UID");
      item.type = "image";

      // onActivityResult inserted a content-less image placeholder; it is swapped here for an
      // item that carries the uploaded URL, wherever later messages have moved it.
      chatMessageList.set(chatMessageList.indexOf(placeholder), item);
      adapter.setData(chatMessageList);
      recyclerView.scrollToPosition(chatMessageList.size() - 1);
    } else {
      // The image was not sent, so its placeholder goes.
      chatMessageList.remove(placeholder);
      adapter.setData(chatMessageList);
      ToastUtils.show("连接已断开，请稍等或重新打开应用");
    }
  }

  /**
   * Drops the oldest pending placeholder, matching answers to uploads in the order they were
   * started.
   */
  @Override public void uploadImgFail(String msg) {
    chatMessageList.remove(uploading.remove(0));
    adapter.setData(chatMessageList);
    ToastUtils.show(msg);
  }

  /**
   * Only the refresh spinner stops; the list is left as it is.
   */
  @Override public void requestFail() {
    recyclerRefreshViewWrapper.finishRefresh();
  }

  /**
   * 动态注册广播接收器
   */
  private void doRegisterReceiver() {
    chatMessageReceiver = new ChatMessageReceiver();
    // The socket service delivers messages as broadcasts with this action; RECEIVER_NOT_EXPORTED
    // keeps other apps' broadcasts from reaching this receiver.
    IntentFilter filter = new IntentFilter("com.xyz.servicecallback.content");
    ContextCompat.registerReceiver(this, chatMessageReceiver, filter,
        ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  /**
   * The receiver registered in onCreate goes with the screen.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(chatMessageReceiver);
  }

  /**
   * EasyPermissions calls this again once the permissions asked for under PRC_PHOTO_CATURE are
   * granted, so the camera opens without another tap.
   */
  @AfterPermissionGranted(PRC_PHOTO_CATURE) public void takePhoto() {
    String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
    if (EasyPermissions.hasPermissions(this, perms)) {
      try {
        Intent takePhotoIntent = mPhotoHelper.getTakePhotoIntent();
        startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
      } catch (Exception e) {
        BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
      }
    } else {
      EasyPermissions.requestPermissions(this,
          "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
          PRC_PHOTO_CATURE, perms);
    }
  }

  /**
   * Once the permissions asked for under RC_CHOOSE_PHOTO are granted, EasyPermissions runs this
   * again and the gallery opens.
   */
  @AfterPermissionGranted(RC_CHOOSE_PHOTO) public void choosePhoto() {
    String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
    if (EasyPermissions.hasPermissions(this, perms)) {
      Intent choosePhotoIntent = mPhotoHelper.getChooseSystemGalleryIntent();
      startActivityForResult(choosePhotoIntent, REQUEST_CODE_CHOOSE_PHOTO);
    } else {
      EasyPermissions.requestPermissions(this,
          "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
          RC_CHOOSE_PHOTO, perms);
    }
  }

  /**
   * The camera and album choices start their flow without dismissing the dialog here; any other
   * id, such as cancel, dismisses it.
   */
  @Override public void onBottomMenuItemClick(BottomDialog dialog, View view, String item) {
    switch (view.getId()) {
      case R.id.tv_camera:
        takePhoto();
        break;
      case R.id.tv_photos_album:
        choosePhoto();
        break;
      default:
        mDialog.dismiss();
        break;
    }
  }

  int[] viewId = { R.id.tv_camera, R.id.tv_photos_album, R.id.tv_cancel };

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnSend:
        String message = etContent.getText().toString();
        if (MainPagerAct.client != null && MainPagerAct.client.isOpen()) {
          // JSONObject.quote escapes the typed text into a quoted JSON string, so quotes or line
          // breaks in it keep the payload valid; the ids and time are placed between literal
          // quotes.
          message =
              "{\"toid\":" + "\"" + toid + "\"" + ",\"data\":" + JSONObject.quote(message) + ",\"fromid\":" + "\""
                  + SharedManager.getStringFlag("UID") + "\"" + ",\"type\":" + "\"" + "say"
                  + "\"" + ",\"time\":" + "\"" + StringFormatUtil.formatTime(
                  String.valueOf(System.currentTimeMillis())) + "\"" + "}";
          MainPagerAct.jWebSClientService.sendMsg(message);
          ChatMessageList.Item item = new ChatMessageList.Item();
          // Read before the field is cleared below. The wire type is "say", but the local item is
          // "text", the type the receiver accepts from the peer.
          item.content = etContent.getText().toString();
          item.time = StringFormatUtil.formatTime(String.valueOf(System.currentTimeMillis()));
          item.fromid = SharedManager.getStringFlag("UID");
          item.type = "text";
          chatMessageList.add(0, item);
          adapter.setData(chatMessageList);
          // Clearing fires the text watcher, which hides the send button and brings back the image
          // button.
          etContent.setText("");
          recyclerView.scrollToPosition(chatMessageList.size() - 1);
          SoftKeyboardUtil.hideKeyboard(etContent);
        } else {
          ToastUtils.show("连接已断开，请稍等或重新打开应用");
        }
        break;

      case R.id.ivImg:
        mDialog.show();
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {//从相册选取完图片后返回
        // Both picker branches send the file as multipart field "imgFile" with media type
        // image/png, whatever format the file has.
        final String picturePath = BGAPhotoHelper.getFilePathFromUri(data.getData());

        File fileCache = new File(picturePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), fileCache);
        MultipartBody.Part body =
            MultipartBody.Part.createFormData("imgFile", fileCache.getName(), requestFile);

        getPresenter().chatUploadImg(SharedManager.getStringFlag("UID"), toid, body);
      } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {//拍完照片返回
        String picturePath = mPhotoHelper.getCameraFilePath();
        File fileCache = new File(picturePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), fileCache);
        MultipartBody.Part body =
            MultipartBody.Part.createFormData("imgFile", fileCache.getName(), requestFile);

        getPresenter().chatUploadImg(SharedManager.getStringFlag("UID"), toid, body);
      }

      // Any OK result adds a content-less image item at the front as a placeholder. uploading
      // records it so the matching answer can replace or remove it.
      ChatMessageList.Item item = new ChatMessageList.Item();
      item.time = StringFormatUtil.formatTime(String.valueOf(System.currentTimeMillis()));
      item.fromid = SharedManager.getStringFlag("UID");
      item.type = "image";
      chatMessageList.add(0, item);
      uploading.add(item);
      adapter.setData(chatMessageList);
      recyclerView.scrollToPosition(chatMessageList.size() - 1);
    } else if (requestCode == REQUEST_CODE_CROP) {//裁剪图片后返回
      mPhotoHelper.deleteCameraFile();
      mPhotoHelper.deleteCropFile();
    }
  }

  /**
   * The receiver uses these to drop a broadcast that repeats the previous one within 1000 ms;
   * any other message is shown, however soon it follows.
   */
  private long receiveTime = 0;
  private long lastReceiveTime = 0;
  private String lastMessage;

  private class ChatMessageReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      String content = intent.getStringExtra("message");
      // The JSON in the "message" extra becomes a ChatReceive; the checks below read its type and
      // fromid.
      ChatReceive bean =
          JsonUtil.getInstance().parseJsonStrToObj(content, ChatReceive.class);

      receiveTime = System.currentTimeMillis();
      // Example: message A at 5000 ms is shown. The same A at 5600 ms is dropped, with a gap of
      // 600 and the same text. A different B at 5700 ms is shown.
      if (receiveTime - lastReceiveTime > 1000 || !content.equals(lastMessage)) {
        lastMessage = content;
        // A "save" message is passed to CommRequest whoever sent it, before the display checks.
        if (bean.type.equals("save")) {
          CommRequest.get().commRequest("https://www.chat-service.example/api.php?ac=chat_save", bean);
        }
        // Only the peer of this chat is shown; other users' messages belong to their own chats.
        if (bean.type.equals("text") && toid.equals(bean.fromid)) {
          ChatMessageList.Item item = new ChatMessageList.Item();
          item.content = bean.data;
          item.time = bean.time;
          item.fromid = bean.fromid;
          item.type = bean.type;
          chatMessageList.add(0, item);
          adapter.setData(chatMessageList);
          recyclerView.scrollToPosition(chatMessageList.size() - 1);
        }
        if (bean.type.equals("say_img") && toid.equals(bean.fromid)) {
          ChatMessageList.Item item = new ChatMessageList.Item();
          // A peer's image brings its address in img_name, and no time is copied. It is shown as
          // type "image" like a locally sent one.
          item.content = bean.img_name;
          item.fromid = bean.fromid;
          item.type = "image";
          chatMessageList.add(0, item);
          adapter.setData(chatMessageList);
          recyclerView.scrollToPosition(chatMessageList.size() - 1);
        }
        // Both branches move lastReceiveTime. A duplicate repeated every 600 ms therefore stays
        // suppressed as long as each gap stays at or under 1000 ms.
        lastReceiveTime = receiveTime;
      } else {
        lastReceiveTime = receiveTime;
      }
    }
  }
}
