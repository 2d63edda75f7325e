/*
 * Base for background tasks that need a blocking progress indicator. It shows a ProgressDialog in
 * onPreExecute and dismisses it in onPostExecute. Subclasses supply the work through
 * PoolAsyncTask.
 */
package com.bridazo.afterwork.library.dialog;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.bridazo.afterwork.utils.task.PoolAsyncTask;

public abstract class LoadingTask<E, F, T> extends PoolAsyncTask<E, F, T> {

    private FragmentManager mFragmentManager;

    ProgressDialog dialog;

    String mText;

    public LoadingTask(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public LoadingTask(FragmentManager fm, String text) {
        mFragmentManager = fm;
        mText = text;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A null or empty text falls back to the dialog without arguments, so the layout's default
        // message stays.
        if (TextUtils.isEmpty(mText)) {
            dialog = ProgressDialog.show(mFragmentManager);
        } else {
            dialog = ProgressDialog.showWithText(mFragmentManager, mText);
        }
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // dialog is assigned only in onPreExecute, so this relies on that hook having run first.
        dialog.dismiss();
    }
}
