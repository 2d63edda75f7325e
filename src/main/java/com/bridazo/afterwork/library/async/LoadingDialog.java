/*
 * Builds a modal dialog from the process_dialog layout, starts a rotation animation on each of its
 * two images, shows it and returns it. The caller keeps the returned dialog and is the only one
 * able to close it, by calling dismiss.
 */
package com.bridazo.afterwork.library.async;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.afterwork.R;

public class LoadingDialog {

    /**
     * Needs a context able to host a dialog. When content is null or empty, the text view keeps
     * whatever text the layout gives it.
     */
    public static Dialog showProcessDialog(Context context, String content) {

        Dialog dialog = new Dialog(context);
        // The title is turned off before setContentView, because window features can only be
        // requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Both flags are off, so neither the back key nor a tap outside closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.process_dialog);

        ImageView hourImage = (ImageView) dialog.findViewById(R.id.image_hour);
        ImageView minuteImage = (ImageView) dialog.findViewById(R.id.image_minute);
        TextView message = (TextView) dialog.findViewById(R.id.text_content);
        if (!TextUtils.isEmpty(content)) {
            message.setText(content);
        }

        // Each image gets its own Animation instance loaded from its own resource.
        Animation hourAnims = AnimationUtils.loadAnimation(context, R.anim.rotate_hour);
        Animation minuteAnims = AnimationUtils.loadAnimation(context, R.anim.rotate_minute);
        hourImage.startAnimation(hourAnims);
        minuteImage.startAnimation(minuteAnims);

        dialog.show();

        return dialog;
    }
}
