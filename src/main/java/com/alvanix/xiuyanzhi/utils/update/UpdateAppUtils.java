/*
 * Runs an in-app update: from() wraps a context, setData() stores the update info and start()
 * shows a NoticeAlertDialog. setData must come first, because start reads data. On confirm, Wi-Fi
 * downloads the package at softPath straight away; any other connection first asks through a
 * two-button prompt. Progress moves the dialog's bar, success dismisses the dialog and opens the
 * file with CallSystemAction.openApk, and failure brings the buttons back.
 */
package com.alvanix.xiuyanzhi.utils.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.DialogUtil;
import com.alvanix.xiuyanzhi.widget.MSeekBar;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_network.resp.UpdateData;
import com.mibelio.basic_network.utils.DownloadUtil;

import java.io.File;

public class UpdateAppUtils {
    private String updateInfo = "";
    private Context context;
    private UpdateData data;
    /**
     * This is assigned by start, so showButtons and the download callbacks must only run after
     * start.
     */
    NoticeAlertDialog dialog;

    private UpdateAppUtils(Context context) {
        this.context = context;
    }

    public static UpdateAppUtils from(Context context) {
        return new UpdateAppUtils(context);
    }

    public UpdateAppUtils setData(UpdateData data) {
        this.data = data;
        // The text is kept raw here; start() turns escaped newlines into real ones and replaces
        // empty text with a space.
        updateInfo = data.content;
        return this;
    }

    public void start() {
        dialog = new NoticeAlertDialog(context, data, new NoticeAlertDialog.Callback() {
            @Override
            public void callbackSure(MSeekBar bar) {
                if (!isWifi(context))
                    showMobileNetTip(bar);
                else
                    goDownLoad(bar);
            }

            @Override
            public void callbackCancel() {

            }
        }).setContent(TextUtils.isEmpty(updateInfo) ? " " : updateInfo.replace("\\n", "\n")).setVersionName(TextUtils.isEmpty(data.version) ? " " : "V" + data.version);
        dialog.showView();

    }

    private void showMobileNetTip(MSeekBar bar) {
        DialogUtil tip = new DialogUtil.Builder(context)
                .setTitle("提示")
                .setMsg("当前连接移动网络，\n确认是否继续下载更新？")
                .setDialogType(DialogUtil.DialogType.TYPE_TWO_BTN)
                .setOnYesClickListener(() -> {
                    // Agreeing starts the same download as the Wi-Fi path.
                    goDownLoad(bar);
                })
                .setOnCancelClickListener(() -> {
                    // A forced update stays open, back at its buttons.
                    if (data.is_force) {
                        showButtons(bar);
                    } else {
                        dialog.dismiss();
                    }
                }).build();
        // Only its buttons close the prompt: the back key would leave the update dialog without buttons.
        tip.setCancelable(false);
        tip.show();
    }

    private void showButtons(MSeekBar bar) {
        bar.setVisibility(View.GONE);
        // This finds the button row that confirm hid and shows it again, so the user can retry, or
        // cancel when the update is not forced.
        dialog.findViewById(R.id.llSelect).setVisibility(View.VISIBLE);
    }

    private void goDownLoad(MSeekBar bar) {
        DownloadUtil.get().download(data.softPath, "download", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                dialog.dismiss();
                LogUtils.logE("onDownloadSuccess", file.getPath());
                // The dialog is dismissed before the file path is handed on for installation.
                CallSystemAction.openApk(context, file.getAbsolutePath());
            }

            @Override
            public void onDownloading(int progress) {
                bar.setProgress(progress);
            }

            @Override
            public void onDownloadFailed(String msg) {
                LogUtils.logE("onDownloadFailed", msg);
                // The bar is hidden but keeps its last progress value, and the buttons return for
                // another try.
                showButtons(bar);
            }
        });
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only an active Wi-Fi network counts. No active network, or any other type, returns
            // false, so being offline also leads to the mobile-network prompt.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
}
