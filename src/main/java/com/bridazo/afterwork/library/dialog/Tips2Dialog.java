/*
 * Wraps a themed one-button tip dialog that the back key cannot dismiss. The constructor shows it
 * immediately and fills its window from tips_2_layout. Callers then set the message and the
 * confirm listener, and close it with cancel.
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

public class Tips2Dialog {
    Context context;
    Dialog dialog;

    TextView content;
    TextView sure;

    @SuppressLint("InflateParams")
    public Tips2Dialog(Activity context) {
        this.context = context;
        dialog = new Dialog(context, R.style.tipsDialogTheme);
        // Because back-press cancelling is off, the dialog closes only when cancel is called.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The content is set on the window after show, and the lookups below find their views in
        // this layout.
        window.setContentView(R.layout.tips_2_layout);
        content = (TextView) window.findViewById(R.id.content);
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
        // The button has no listener until this is called, so it closes nothing by itself.
        sure.setOnClickListener(listener);
    }

    public void cancel() {
        dialog.cancel();
    }
}
