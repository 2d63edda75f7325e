/*
 * Extends PoolAsyncTask so that onPreExecute opens a LoadingDialog and onPostExecute closes it
 * again. The dialog field carries that one instance from the first callback to the second.
 * Subclasses that override either callback must call super to keep this pairing.
 */
package com.bridazo.afterwork.library.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bridazo.afterwork.utils.task.PoolAsyncTask;

/**
 * Task that shows a loading dialog while it runs, as long as the context is a live activity.
 */
public abstract class LoadingDialogTask<E, F, T> extends PoolAsyncTask<E, F, T> {

    Context context;

    String message;

    /**
     * Stays null when the context was not a live activity at start, and onPostExecute checks for
     * that.
     */
    Dialog dialog;

    public LoadingDialogTask(Context context) {
        this.context = context;
    }

    /**
     * A null message leaves the layout's default text in place.
     */
    public LoadingDialogTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isActivityAlive()) {
            dialog = LoadingDialog.showProcessDialog(context, message);
        }
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // The dismiss is skipped when the activity is already finishing. An exception from dismiss
        // is caught and printed, so the result is still delivered.
        if (isActivityAlive() && dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isActivityAlive() {
        // Returns false for a null context and for any context that is not an Activity, such as an
        // application context, so no dialog is ever shown for those.
        return context != null && context instanceof Activity ? !((Activity) context).isFinishing() : false;
    }

}
