/*
 * Builds a compound title bar that inflates widget_toolbar into itself and looks up four child
 * views once. The setters only forward to those children. Both constructors call initView, so the
 * children are found before any setter runs.
 */
package com.alvanix.xiuyanzhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;

public class ToolBar extends RelativeLayout {

    ImageView imgBack;
    TextView tvTitle;
    TextView tvRight;
    TextView tvPublish;

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true adds the inflated views as children of this layout, which is why
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_toolbar, ToolBar.this, true);
        this.imgBack = (ImageView) findViewById(R.id.imgBack);
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvRight = (TextView) findViewById(R.id.tvRight);
        this.tvPublish = (TextView) findViewById(R.id.tvPublish);
    }

    public void setLeftVisibility(boolean visibility) {
        // false maps to GONE, so the hidden view also takes up no layout space; the same holds for
        // setPublishVisibility.
        imgBack.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setPublishVisibility(boolean visibility) {
        tvPublish.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String str) {
        tvTitle.setText(str);
    }

    public void setBackListener(OnClickListener listener) {
        imgBack.setOnClickListener(listener);
    }

    public void setRightTextListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setPublishListener(OnClickListener listener) {
        tvPublish.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setPublishText(String text) {
        tvPublish.setText(text);
    }
}
