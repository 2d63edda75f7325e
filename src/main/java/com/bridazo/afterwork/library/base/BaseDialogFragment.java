/*
 * Empty common superclass for the app's support-library dialog fragments; it adds nothing to
 * DialogFragment.
 */
package com.bridazo.afterwork.library.base;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
