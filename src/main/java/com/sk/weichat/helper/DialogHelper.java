/*
 * Holds one progress dialog in a static field; dismiss closes it and clears the field, so a second
 * dismiss does nothing.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogHelper {
    private static ProgressDialog progressDialog;

    public static void showDefaulteMessageProgressDialog(Activity activity) {
        progressDialog = ProgressDialog.show(activity, null, "请稍候…");
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
