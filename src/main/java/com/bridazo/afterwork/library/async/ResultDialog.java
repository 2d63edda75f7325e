/*
 * Shows a non-cancellable dialog built from the dialog_result layout, with the message text and a
 * success or failure icon. It then posts a runnable on a Handler that closes the dialog one second
 * later and, if asked, finishes the activity. A dismiss listener clears that handler, which ties
 * the pending runnable to the dialog's lifetime.
 */
package com.bridazo.afterwork.library.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.bridazo.afterwork.R;

/**
 * Shows a success or failure message that closes itself after one second,
 * optionally finishing the activity as well.
 */
public class ResultDialog {

    public static void showResultDialog(final Context context, String content, boolean success, final boolean finish) {

        // Non-activity contexts pass this check; only a null context or a finishing activity
        // returns early.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_result);

        TextView message = (TextView) dialog.findViewById(R.id.text_result);
        message.setText(content);
        // The icon goes into the top slot of the text view's compound drawables and is chosen by
        // the success flag. A zero means no drawable for the left, right and bottom slots.
        message.setCompoundDrawablesWithIntrinsicBounds(0, success ? R.drawable.hud_successed : R.drawable.hud_failed, 0, 0);

        dialog.show();

        // A no-argument Handler binds to the calling thread's Looper, so this method must run on a
        // thread that has one, normally the UI thread.
        final Handler handler = new Handler();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If other code dismisses the dialog before the second is up, this removes the
                // pending runnable, so the activity is not finished either.
                handler.removeCallbacksAndMessages(null);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This only closes the dialog while the activity is alive and the dialog is still
                // showing. The finish step below runs either way.
                if (context instanceof Activity && !((Activity) context).isFinishing() && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Finishing happens after the dismiss attempt and only for activity contexts.
                if (finish && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }, 1000);
    }
}
