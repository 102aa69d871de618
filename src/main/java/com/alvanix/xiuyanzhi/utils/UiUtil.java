/*
 * Static helpers for Android views, none of which keep state. They convert between dp and px using
 * the application context's display density. They set text, images, visibility and backgrounds
 * while ignoring null views, and they change layout params. They also size a list by measuring
 * every item, call an input-method method by reflection on an activity's window token, and re-show
 * a toast on a countdown timer.
 */
package com.alvanix.xiuyanzhi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.alvanix.xiuyanzhi.MyApplication;
import com.mibelio.basic_commonbiz.common.logcat.LoggerManager;

import java.lang.reflect.Method;

public class UiUtil {

    /**
     * @param value dp值
     * @return 对应的px值
     */

    public static int dp2px(float value) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at
        // density 2.75, value 10 gives 27.5 + 0.5 = 28.
        final float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale + (0.5f));

    }

    public static int px2dip(int px) {
        float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // This is the inverse of dp2px with the same rounding: 28 px at density 2.75 gives 10.18 +
        // 0.5, truncated to 10.
        return (int) (px / scale + 0.5f);
    }

    public static void setImageResource(ImageView imageView, @DrawableRes int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setText(TextView textView, @StringRes int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setVisibility(View view, boolean enable) {
        if (view != null) {
            view.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 解决listview嵌套在scrollview的问题
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        // Any exception is caught and dropped, leaving the list's layout params as they were.
        // Examples are an item view that throws, or a list with no layout params yet.
        try {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Each item view is built fresh with no convertView. measure(0, 0) passes size 0
                // in UNSPECIFIED mode, so every item reports its own natural height whatever the
                // list width.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // One divider sits between each pair of items: 3 items of 100 px with a 2 px divider
            // give 300 + 2 * 2 = 304. With an empty adapter the divider term is negative, so the
            // height becomes minus the divider height.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        } catch (Exception e) {
            Log.getStackTraceString(e);

        }
    }


    /**
     * 设置顶部间距
     */

    public static void setTopMargin(View view, int top) {
        if (view == null) return;

        // The cast needs a parent that hands out margin-capable params. Other params throw
        // ClassCastException, and missing params throw NullPointerException, since only a null
        // view is guarded. Only the top margin changes; the other three are copied back.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);

        view.setLayoutParams(params);
    }

    /**
     * 设置控件 高度和宽度
     */

    public static void setHW(View view, int w, int h) {
        if (view != null) {
            // The view must already have layout params. w and h are taken as raw layout values, so
            // pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants all work.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = h;
            params.width = w;
            view.setLayoutParams(params);
        }
    }

    /**
     * 设置控件背景
     */
    @SuppressLint("NewApi")
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            // setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable. A null drawable removes the background either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }


    public static void setBackgroundColor(View view, @ColorInt int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * 设置控件背景
     */

    @SuppressLint("NewApi")
    public static void setBackground(Context context, View view, @DrawableRes int resId) {
        // The drawable is resolved before the null check inside the delegate, so a null view still
        // costs a resource lookup.
        setBackground(view, androidx.core.content.ContextCompat.getDrawable(context, resId));
    }


    public static void setBackgroundColor(Context context, View view, @ColorRes int resId) {
        // The colour resource is resolved through ContextCompat and passed on as a colour int, so
        // a null view is still ignored.
        setBackgroundColor(view,androidx.core.content.ContextCompat.getColor(context, resId));
    }

    /**
     * 设置 四周 drawable 图片
     */

    public static void setCompoundDrawables(TextView textView, Context context, int left, int top, int right, int bottom) {
        if (textView != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, which is why every
            // side goes through getBoundedDrawable. Pass -1 for a side that should stay empty.
            textView.setCompoundDrawables(getBoundedDrawable(context, left), getBoundedDrawable(context, top), getBoundedDrawable(context, right),
                    getBoundedDrawable(context, bottom));
        }
    }


    /**
     * 返回Drawable
     */

    public static Drawable getBoundedDrawable(Context context, int drawableId) {
        Drawable drawable = null;
        // -1 is the "no drawable" marker and yields null. Otherwise the bounds are set to the
        // drawable's minimum size, so it draws at its natural size.
        if (drawableId != -1) {
            drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }


    public static double stringValueOfDouble(String value) {
        double valueDouble = 0;
        try {
            // Null, empty or non-numeric input throws, which is logged, and the result is 0. For
            // example "3.5" gives 3.5, while "abc" gives 0.
            valueDouble = Double.valueOf(value);
        } catch (Exception e) {
            LoggerManager.i("UiUtil", "stringValueOfDouble", e);
        }
        return valueDouble;
    }

    /**
     * 防止内存泄漏
     */
    public static void clearEditext(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // The method is looked up by name on InputMethodManager and invoked with the decor
            // view's window token. Any failure is caught and ignored, such as the method not
            // existing on the running platform or access being refused.
            Method method = InputMethodManager.class.getDeclaredMethod("windowDismissed", IBinder.class);
            method.invoke(imm, activity.getWindow().getDecorView().getWindowToken());
        } catch (Exception e) {
            Log.getStackTraceString(e);

        }

    }

    /**
     * @param v
     * @return 控件的宽
     */

    public static int getViewWidth(View v) {
        // Both specs are UNSPECIFIED, so the view reports the width its content wants rather than
        // a width its parent would impose. This call also replaces the view's previous
        // measurement.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredWidth();
    }

    public static void myToast(int time, String tip, Context context) {

        final Toast toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);

        // time is in milliseconds. The timer ticks once at start and then about every second,
        // re-showing the same short toast so it stays visible. onFinish cancels it, so 3000 keeps
        // the toast up for about three seconds.
        new CountDownTimer(time, 1000) {//提示框显示时间

            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            public void onFinish() {
                toast.cancel();
            }

        }.start();
    }

}
