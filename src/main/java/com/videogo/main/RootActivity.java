/*
 * Gives device screens a blocking waiting dialog and long toasts, including a variant with an
 * error code.
 */
package com.videogo.main;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.hikvision.hikconnect.R;
import com.videogo.app.BaseActivity;

/**
 * Base of the device screens: a waiting dialog and toasts.
 */
public class RootActivity extends BaseActivity {
    private ProgressDialog waitingDialog;

    public void showWaitingDialog() {
        // The dialog is indeterminate and not cancelable, so it closes only through
        // dismissWaitingDialog.
        waitingDialog = ProgressDialog.show(this, null, getString(R.string.waiting), true, false);
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            // Clearing the reference makes a repeated dismiss do nothing.
            waitingDialog = null;
        }
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    public void showToast(int resId, int errorCode) {
        // For example, the text "Failed" with code 102 shows "Failed (102)".
        Toast.makeText(this, getString(resId) + " (" + errorCode + ")", Toast.LENGTH_LONG).show();
    }
}
