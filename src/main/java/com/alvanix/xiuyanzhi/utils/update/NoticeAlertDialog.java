/*
 * Builds a full-screen update prompt from the dialog_notice layout, wiring its views in the
 * constructor so the chained setters and showView can follow straight away. Confirm hides the
 * button row, reveals the progress bar and hands that bar to the Callback so the caller can drive
 * the download display. Cancel and close both notify the callback and then cancel the dialog. A
 * forced update hides both of those controls and disables cancelling, so only the caller can end
 * the dialog.
 */
package com.alvanix.xiuyanzhi.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.widget.MSeekBar;
import com.mibelio.basic_network.resp.UpdateData;

public class NoticeAlertDialog extends Dialog {
    private Button sureBtn, cancleBtn;
    private LinearLayout llSelect;
    private MSeekBar bar;
    private TextView content, tvVersionName;
    private ImageView ivClose;
    /**
     * This must be non-null when the constructor runs, because setCustomDialog reads is_force.
     */
    UpdateData data;
    Callback callback;

    public interface Callback {
        void callbackSure(MSeekBar bar);

        void callbackCancel();
    }

    public NoticeAlertDialog(Context context, UpdateData data, Callback callback) {
        super(context);
        this.data = data;
        this.callback = callback;
        // data and callback are assigned before this call because it reads data and captures
        // callback in the click listeners.
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notice, null);
        sureBtn = (Button) mView.findViewById(R.id.btnOk);
        cancleBtn = (Button) mView.findViewById(R.id.btnCancle);
        content = (TextView) mView.findViewById(R.id.tvUpdateInfo);
        tvVersionName = (TextView) mView.findViewById(R.id.tvVersionName);
        bar = (MSeekBar) mView.findViewById(R.id.sbProgress);
        ivClose = (ImageView) mView.findViewById(R.id.ivClose);
        llSelect = (LinearLayout) mView.findViewById(R.id.llSelect);
        setContentView(mView);
        // The transparent window background lets the layout's own shape show, and MATCH_PARENT
        // lets the layout fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (data.is_force) {
            cancleBtn.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            // This blocks both the back key and touches outside the dialog.
            setCancelable(false);
        }
        // The dialog stays open after confirm; showing progress and closing the dialog are left to
        // the callback's owner.
        sureBtn.setOnClickListener(v -> {
            llSelect.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
            callback.callbackSure(bar);
        });
        cancleBtn.setOnClickListener(v -> {
            callback.callbackCancel();
            // The callback runs first, then cancel(), which also fires any cancel listener set on
            // the dialog.
            cancel();
        });
        ivClose.setOnClickListener(v -> {
            callback.callbackCancel();
            cancel();
        });
    }

    public NoticeAlertDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    public NoticeAlertDialog setVersionName(String str) {
        tvVersionName.setText(str);
        return this;
    }

    public NoticeAlertDialog showView() {
        show();
        return this;
    }
}
