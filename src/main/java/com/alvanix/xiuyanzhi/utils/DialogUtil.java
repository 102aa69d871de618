/*
 * Builds configurable confirmation and loading dialogs through a nested Builder, and offers two
 * static helpers for one-off bottom-sheet and like-notification dialogs. The Builder collects the
 * type, texts, background, theme and listeners, and build hands them to the private constructor,
 * which only copies them. In onCreate, initView picks the layout from the DialogType and looks up
 * only the views that layout holds. initData then fills in text and wires the buttons, skipping
 * any view left null. Either button runs its listener, if one is set, and then dismisses the
 * dialog.
 */
package com.alvanix.xiuyanzhi.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.xiu.PublishAct;
import com.mibelio.basic_commonbiz.common.util.DataFormatUtil;

public class DialogUtil extends Dialog {

    /**
     * mTvYes, mTvCancel and tvTitle stay null for types whose layout lacks them, and initData
     * checks each one before use.
     */
    private TextView mTvMsg, mTvYes, mTvCancel, tvTitle, mTvMsgphone;
    private CharSequence mTitle, mMsg;
    private String btnText1, btnText2, mMsgphone;
    private View mView;
    private DialogType mDialogType;
    private OnCancelClickListener mOnCancelClickListener;
    private OnYesClickListener mOnYesClickListener;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Background sentinel: -1 keeps the layout's own background, -2 removes it, and any other
     * value is used as a drawable resource id.
     */
    private int mBg = -1;

    /**
     * Private, so instances come only from Builder.build; the theme comes from the builder and
     * defaults to CommonDialogTheme.
     */
    private DialogUtil(Builder builder) {
        super(builder.mContext, builder.mThemeResId);
        this.mDialogType = builder.mDialogType;
        this.btnText1 = builder.btnText1;
        this.btnText2 = builder.btnText2;
        this.mBg = builder.mBg;
        this.mTitle = builder.mTitle;
        this.mMsg = builder.mMsg;
        this.mMsgphone = builder.mMsgphone;
        // Either listener may be null; the click handlers check for that and still dismiss.
        this.mOnYesClickListener = builder.mOnYesClickListener;
        this.mOnCancelClickListener = builder.mOnCancelClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes into the views it finds and
        // setBackground needs mView to be set.
        initView();
        initData();
    }

    private void cleanDialogImageView() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
    }

    private void setBackground(Drawable background) {
        UiUtil.setBackground(mView, background);
    }

    private void setBackground(Context context, @DrawableRes int id) {
        UiUtil.setBackground(context, mView, id);
    }

    @Override
    public void show() {
        // Any held frame animation is started only after the window has been shown.
        super.show();
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    private void initView() {
        // TYPE_TWO_BTN and TYPE_NO_PIC_TWO_BTN share one layout; the Builder's default type,
        // TYPE_ONE_BTN, selects dialog_one_btn.
        switch (mDialogType) {
            case TYPE_NO_BTN://无按钮得加载弹窗
                setContentView(R.layout.dialog_no_btn);
                break;
            case TYPE_ONE_BTN://带一个按钮得确认弹窗
                setContentView(R.layout.dialog_one_btn);
                break;
            case TYPE_TWO_BTN://带两个按钮得选择弹窗
            case TYPE_NO_PIC_TWO_BTN://无图两个按钮得弹窗
                setContentView(R.layout.dialog_two_btn);
                break;
            case TYPE_NO_PIC_BTN://带一个按钮得确认弹窗
                setContentView(R.layout.dialog_no_pic_btn);
                break;
            default://默认弹窗
                setContentView(R.layout.dialog_no_btn);
                break;
        }
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mView = findViewById(R.id.dialog_bg);
        mTvMsg = findViewById(R.id.dialog_msg);
        // The confirm button is looked up for every type except TYPE_NO_BTN, so for that type
        // mTvYes stays null and gets no click handler.
        if (mDialogType.equals(DialogType.TYPE_ONE_BTN) || mDialogType.equals(DialogType.TYPE_TWO_BTN) || mDialogType.equals(DialogType.TYPE_NO_PIC_BTN) || mDialogType.equals(DialogType.TYPE_NO_PIC_TWO_BTN))
            mTvYes = findViewById(R.id.dialog_yes);
        if (mDialogType.equals(DialogType.TYPE_TWO_BTN) || mDialogType.equals(DialogType.TYPE_NO_PIC_TWO_BTN))
            mTvCancel = findViewById(R.id.dialog_cancel);
        // Only TYPE_TWO_BTN looks up a title view, so setTitle has no effect for the other types.
        if (mDialogType.equals(DialogType.TYPE_TWO_BTN))
            tvTitle = findViewById(R.id.tvTitle);
    }

    private void initData() {
        // If setBg is never called, mBg stays -1 and the background is left alone; if setBg(-2)
        // was called, setBackground(null) clears it.
        if (mBg == -2) {
            setBackground(null);
        } else if (mBg != -1) {
            setBackground(getContext(), mBg);
        }

        if (tvTitle != null && mTitle != null) {
            tvTitle.setText(mTitle);
        }
        // mTvMsg is used without a null check, so every layout chosen above is expected to contain
        // dialog_msg.
        if (mMsg != null) {
            mTvMsg.setText(mMsg);
        }
        if (mTvMsgphone != null && mMsgphone != null) {
            mTvMsgphone.setText(mMsgphone);
        }
        // Button texts replace the layout's defaults only when the builder supplied them.
        if (mTvYes != null && btnText1 != null) {
            mTvYes.setText(btnText1);
        }
        if (mTvCancel != null && btnText2 != null) {
            mTvCancel.setText(btnText2);
        }
        if (mTvYes != null) {
            mTvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // showing.
                    if (mOnYesClickListener != null) {
                        mOnYesClickListener.onYesClick();
                    }
                    dismiss();
                }
            });
        }

        if (mTvCancel != null) {
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCancelClickListener != null) {
                        mOnCancelClickListener.onCancelClick();
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Callback for the confirm button, set through the Builder.
     */
    public interface OnYesClickListener {
        void onYesClick();
    }

    /**
     * Callback for the cancel button, which exists only in the two-button layouts.
     */
    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * Chooses the layout in initView and which button and title views are bound.
     */
    public enum DialogType {
        TYPE_NO_PIC_BTN,//无图一个按钮得弹窗
        TYPE_NO_BTN,//无按钮得加载弹窗
        TYPE_ONE_BTN,
        TYPE_TWO_BTN,
        TYPE_NO_PIC_TWO_BTN//无图两个按钮得弹窗
    }

    /**
     * Fluent builder; each setter returns this so calls can be chained. Defaults are TYPE_ONE_BTN,
     * background -1 and CommonDialogTheme.
     */
    public static class Builder {

        private OnYesClickListener mOnYesClickListener;
        private OnCancelClickListener mOnCancelClickListener;
        private Context mContext;
        private DialogType mDialogType = DialogType.TYPE_ONE_BTN;
        private String btnText1, btnText2;
        private CharSequence mMsg, mTitle;

        private String mMsgphone;

        private int mBg = -1;
        private int mY = -300;
        private int mThemeResId = R.style.CommonDialogTheme;


        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTheme(@StyleRes int themeResId) {
            this.mThemeResId = themeResId;
            return this;
        }

        public Builder setBg(@DrawableRes int bg) {
            this.mBg = bg;
            return this;
        }

        public Builder setBtnText1(String btnText1) {
            this.btnText1 = btnText1;
            return this;
        }

        public Builder setBtnText2(String btnText2) {
            this.btnText2 = btnText2;
            return this;
        }

        public Builder setDialogType(DialogType dialogType) {
            this.mDialogType = dialogType;
            return this;
        }


        public Builder setTitle(CharSequence mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public Builder setMsg(CharSequence msg) {
            this.mMsg = msg;
            return this;
        }

        public Builder setMsgphone(String msgphone) {
            this.mMsgphone = msgphone;
            return this;
        }

        public Builder setOnYesClickListener(OnYesClickListener onYesClickListener) {
            this.mOnYesClickListener = onYesClickListener;
            return this;
        }

        public Builder setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
            this.mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder setY(int mY) {
            this.mY = mY;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public DialogUtil build() {
            return new DialogUtil(this);
        }
    }

    /**
     * 底部弹出视频弹框
     */
    public static void showXiuDialog(final Context mContext) {
        // The dialog is created and shown in one call. The publish entry opens PublishAct and then
        // dismisses; the video entry and the close icon only dismiss.
        final Dialog dialog = new Dialog(mContext, R.style.XiuDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_xiu, null);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvPublish = view.findViewById(R.id.tvPublish);
        TextView tvVideo = view.findViewById(R.id.tvVideo);
        // SRC_IN replaces the icon's own colours with dark grey while keeping its shape.
        ivClose.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        tvPublish.setOnClickListener(v -> {
            mContext.startActivity(new Intent(mContext, PublishAct.class));
            dialog.dismiss();
        });
        tvVideo.setOnClickListener(v -> {
            dialog.dismiss();
        });
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // Window attributes are set after setContentView; BOTTOM gravity with MATCH_PARENT width
        // makes a full-width sheet at the bottom of the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 获赞通知
     */
    public static void showZan(final Context mContext, String msg, double num) {
        // Shows a centred, content-width notice with the formatted like count and the given
        // message; the OK button or a touch outside closes it.
        final Dialog dialog = new Dialog(mContext, R.style.ZanDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_zan, null);
        TextView tvZanNum = view.findViewById(R.id.tvZanNum);
        TextView tvNickName = view.findViewById(R.id.tvNickName);
        Button btnOk = view.findViewById(R.id.btnOk);
        tvZanNum.setText(DataFormatUtil.toDecimal(num));
        tvNickName.setText(msg);
        btnOk.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


}
