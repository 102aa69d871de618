/*
 * Bottom-anchored dialog that inflates a given layout, sizes its window as fractions of the screen
 * and sends clicks on the listed view ids to one callback together with the direction string. The
 * constructors only store settings and inflate the view. onCreate then applies gravity, animation,
 * size, outside-touch behavior and the click listeners, so getView works before show, while those
 * settings apply only when the dialog is first created. onClick dismisses first unless
 * setInterceptDismiss(true) was called, then calls the listener.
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

import com.alvanix.xiuyanzhi.R;

public class BottomDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be an Activity, because onCreate casts it to read the display size.
     */
    private Context context;
    private int layoutResID;
    private boolean isInterceptDismiss;
    private int[] listenedItems;//需要监听点击事件的view
    private OnBottomMenuItemClickListener listener;
    /**
     * The default of 1 means full screen width; the second and third constructors leave width at 1
     * and height at -1.
     */
    private double width = 1;// 屏幕宽度百分比
    private double height = -1;// 屏幕高度百分比 -1 为wrap_content
    private String direction;//点击回调时传回的字符串
    private View customView;
    private boolean isCanceledOnTouchOutside;

    /**
     * 自定义一个带有宽度的dialog
     *
     * @param context        context
     * @param layoutResID    自定义布局文件
     * @param listenedItems  监听列表布局上的item事件
     * @param width          dialog宽度
     * @param height         dialog高度
     */
    public BottomDialog(Context context, int layoutResID, int[] listenedItems, double width, double height) {
        super(context, R.style.CommonDialogTheme);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
        this.width = width;
        this.height = height;
        // Inflating here, before onCreate, lets getView find children before the dialog is shown.
        customView = LayoutInflater.from(context).inflate(layoutResID, null);
    }
/**
 * 自定义一个带有地区的dialog
 *
 * @param context     context
 * @param layoutResID 自定义布局文件
 * @param listenedItems  监听列表布局上的item事件
 * @param direction      点击回调时传回的字符串
 */
public BottomDialog(Context context, int layoutResID, int[] listenedItems,String direction) {
    super(context, R.style.CommonDialogTheme);
    this.context = context;
    this.layoutResID = layoutResID;
    this.listenedItems = listenedItems;
    this.direction = direction;
    customView = LayoutInflater.from(context).inflate(layoutResID, null);
}

    public BottomDialog(Context context, int layoutResID, int[] listenedItems, boolean isCanceledOnTouchOutside
    ) {
        super(context, R.style.CommonDialogTheme);
        this.context = context;
        this.layoutResID = layoutResID;
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        this.listenedItems = listenedItems;
        customView = LayoutInflater.from(context).inflate(layoutResID, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.bottom_menu_animation);// 添加动画
        setContentView(customView);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();

        // A 1080 px wide display with width 0.8 gives 864 px; the int cast drops any fraction.
        wl.width = (int) (display.getWidth() * width);// 宽度按屏幕宽度的百分比设置
        // A height of -1 leaves the window's height attribute untouched.
        if (height != -1) {
            wl.height = (int) (display.getHeight() * height);// 高度按屏幕高度的百分比设置
        }
        getWindow().setAttributes(wl);

        // When the flag is true, outside touches do not close the dialog; when it is false, they
        // do. The second constructor leaves it false.
        if (isCanceledOnTouchOutside) {
            setCanceledOnTouchOutside(false); //设置点击dialog外不会自动消失
        } else {
            setCanceledOnTouchOutside(true); //设置点击活动外自动消失
        }
        // Each id must exist in customView, since findViewById returns null for a missing id and
        // setOnClickListener would then throw.
        for (int i : listenedItems) {
            findViewById(i).setOnClickListener(this);
        }
    }

    /**
     * Returns a view only for ids registered in listenedItems; any other id gives null even when
     * the layout contains it.
     */
    public View getView(int id) {
        for (int i = 0; i < listenedItems.length; i++) {
            if(listenedItems[i] == id) {
                return customView.findViewById(listenedItems[i]);
            }
        }
        return null;
    }

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(BottomDialog dialog, View v, String direction);
    }

    public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs before the callback, so the callback sees an already dismissed dialog
        // unless dismissal is intercepted.
        if (!isInterceptDismiss) {
            dismiss();
        }
        // direction is null for dialogs built with the first or third constructor.
        listener.onBottomMenuItemClick(this, v,direction);
    }

    /**
     * Passing true keeps the dialog open after a click, so the callback decides when to close it.
     */
    public void setInterceptDismiss(boolean interceptDismiss) {
        isInterceptDismiss = interceptDismiss;
    }
}
