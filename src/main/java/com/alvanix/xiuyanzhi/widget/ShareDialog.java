/*
 * Builds a full-width share menu that slides in at the bottom of the screen, with its layout
 * inflated once in the constructor. onCreate connects every id in listenedItems to this dialog's
 * onClick. A tap on one of the first four items first asks ShareTools whether the needed app
 * package is installed; if it is missing, a toast is shown and the dialog stays open. Otherwise
 * the dialog dismisses and passes the tapped view to the registered listener. The context must be
 * an Activity, because onCreate casts it to read the display.
 */
package com.alvanix.xiuyanzhi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.ShareTools;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the Activity cast in onCreate, the install checks and the toasts.
     */
    private Context context;
    private View customView;
    /**
     * The order is part of the logic: onClick uses indexes 0 to 3 to choose which package to
     * check, and index 4 has no check. Reordering changes which check runs.
     */
    private int[] listenedItems = {R.id.ll_qq, R.id.ll_qzone, R.id.ll_wechat, R.id.ll_wechatmoments, R.id.tv_cancel
    };
    private OnShareMenuItemClickListener listener;

    public ShareDialog(Context context) {
        super(context, R.style.XiuDialogStyle);
        this.context = context;
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_share_layout, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        setContentView(customView);
        //获取当前Activity所在的屏幕
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is set to the display width in pixels, so with bottom gravity the menu spans the
        // whole screen.
        lp.width = d.getWidth(); //宽度设置为屏幕  
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        for (int listenedItem : listenedItems) {
            // This looks inside the content view set above, so setContentView must run first. An
            // id missing from the layout makes this throw.
            findViewById(listenedItem).setOnClickListener(this);
        }
    }

    /**
     * Ids outside listenedItems return null. The layout is inflated in the constructor, so this
     * also works before onCreate.
     */
    public View getView(int id) {
        for (int i = 0; i < listenedItems.length; i++) {
            if (listenedItems[i] == id) {
                return customView.findViewById(listenedItems[i]);
            }
        }
        return null;
    }

    public void setOnShareMenuItemClickListener(OnShareMenuItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnShareMenuItemClickListener {
        void onShareMenuItemClick(ShareDialog dialog, View v);
    }

    @Override
    public void onClick(View v) {
        //监听到QQ设置，如果没有安装QQ就提示尚未安装QQ
        if (v.getId() == listenedItems[0]) {
            if (!ShareTools.isAppAvilible(context, "com.tencent.mobileqq")) {
                Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //监听到QQ空间设置，如果没有安装QQ就提示尚未安装QQ
        else if (v.getId() == listenedItems[1]) {
            if (!ShareTools.isAppAvilible(context, "com.tencent.mobileqq")) {
                Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //监听到微信或者微信朋友圈设置，如果没有安装微信就提示尚未安装微信
        else if (v.getId() == listenedItems[2] || v.getId() == listenedItems[3]) {
            if (!ShareTools.isAppAvilible(context, "com.tencent.mm")) {
                Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A missing app returns earlier, so the dialog stays open and the listener is not called.
        // Otherwise the dialog is dismissed before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onShareMenuItemClick(this, v);
        }
    }

    /**
     * Returns the field itself, so changes a caller makes to the array change what onClick checks.
     */
    public int[] getListenedItems() {
        return listenedItems;
    }
}
