package com.taldelix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. onlyToast keeps one toast and replaces its text, so quick repeats do not queue up.
 */
public class ToastUtils {

    private static Toast toast;

    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void onlyToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
