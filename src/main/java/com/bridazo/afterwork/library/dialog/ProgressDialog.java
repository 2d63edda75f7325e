/*
 * Shows a titleless dialog fragment on a transparent background, with two rotating clock-hand
 * images and an optional message. The static show helpers create the fragment and can pass the
 * message as a "text" argument. They show it under the class name as tag. onCreateDialog reads
 * that argument back when the fragment builds its dialog, then starts both animations.
 */
package com.bridazo.afterwork.library.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseDialogFragment;

public class ProgressDialog extends BaseDialogFragment {

    /**
     * Assigned only in onCreateDialog, so it stays null until the fragment's dialog has been
     * built.
     */
    private TextView mText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String text = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            text = bundle.getString("text");
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so only code or the back key ends it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.process_dialog);
        ImageView hourIv = (ImageView) dialog.findViewById(R.id.image_hour);
        ImageView minuteIv = (ImageView) dialog.findViewById(R.id.image_minute);
        mText = (TextView) dialog.findViewById(R.id.text_content);

        // Missing or empty text leaves whatever text_content holds from the layout.
        if (!TextUtils.isEmpty(text)) {
            mText.setText(text);
        }

        hourIv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_hour));
        minuteIv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_minute));
        return dialog;
    }

    /**
     * Works only after onCreateDialog has set mText, that is, once the shown dialog has been
     * created.
     */
    public void updateText(String text) {
        mText.setText(text);
    }

    public static ProgressDialog show(FragmentManager fm) {
        ProgressDialog dialog = new ProgressDialog();
        // Every instance uses the same class-name tag, so the tag does not tell separate dialogs
        // apart.
        dialog.show(fm, ProgressDialog.class.getName());
        return dialog;
    }

    public static ProgressDialog showWithText(FragmentManager fm, String text) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle b = new Bundle();
        // This key must match the "text" key read in onCreateDialog.
        b.putString("text", text);
        dialog.setArguments(b);
        dialog.show(fm, ProgressDialog.class.getName());
        return dialog;
    }
}
