/*
 * Two-button version of the themed tip dialog, built and shown in the constructor from
 * tips_layout. Unlike Tips2Dialog it keeps Dialog's default cancelability. Callers attach confirm
 * and cancel listeners and close it through cancel.
 */
package com.bridazo.afterwork.library.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridazo.afterwork.R;

public class TipsDialog {
    Context context;
    Dialog dialog;

    TextView content;
    TextView cancle;
    TextView sure;

    @SuppressLint("InflateParams")
    public TipsDialog(Activity context) {
        this.context = context;
        dialog = new Dialog(context, R.style.tipsDialogTheme);
        // The dialog is visible before its content view is set, and the view lookups below depend
        // on tips_layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.tips_layout);
        content = (TextView) window.findViewById(R.id.content);
        cancle = (TextView) window.findViewById(R.id.cancle);
        sure = (TextView) window.findViewById(R.id.sure);
    }

    /**
     * 设置内容
     */
    public void setCon(String title) {
        content.setText(title);
    }

    /**
     * 确定
     */
    public void setEnterButton(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    /**
     * 取消
     */
    public void setCancelButton(View.OnClickListener listener) {
        // The cancel button has no listener of its own, so the listener given here must call
        // cancel to close the dialog.
        cancle.setOnClickListener(listener);
    }

    public void cancel() {
        dialog.cancel();
    }
}
