/*
 * Shared reply header: checkSuccess passes only resultCode 1, and otherwise toasts resultMsg and
 * returns false; a missing code reads as 0.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.widget.Toast;

public class Result {
    private int resultCode;
    private String resultMsg;

    public static boolean checkSuccess(Context context, Result result) {
        if (result.resultCode == 1) {
            return true;
        }
        Toast.makeText(context, result.resultMsg, Toast.LENGTH_SHORT).show();
        return false;
    }
}
