/*
 * Hides the soft keyboard by passing a view's window token to InputMethodManager, taking the view
 * from an activity's focus, from a list or from a single argument. It can also report whether an
 * input method is active. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
 */
package com.alvanix.xiuyanzhi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvanix.xiuyanzhi.MyApplication;

import java.util.List;

public class SoftKeyboardUtil {

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Context context, List<View> viewSet) {
        // A null list is ignored; an empty list hides nothing.
        if (viewSet == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : viewSet) {
            im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboard(View view) {
        // Uses the application context, so a caller needs only the view.
        InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取软键盘当前是显示状态还是隐藏状态
     */
    public static boolean isSoftKeyboarOpen() {
        InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is active in the input method,
        // which this method takes to mean the keyboard is open.
        return imm.isActive();
    }
}
