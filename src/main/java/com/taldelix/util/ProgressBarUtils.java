/*
 * Builds a new loading dialog, not yet shown, identical to DialogUtils.loadingDialog; an outside
 * tap cannot dismiss it.
 */
package com.taldelix.util;

import android.app.Dialog;
import android.content.Context;

import com.taldelix.R;

public class ProgressBarUtils {
    public static Dialog build(Context context){
        Dialog dialogLoading = new Dialog(context, R.style.loading_dialog);
        dialogLoading.setContentView(R.layout.dialog_loding);
        dialogLoading.setCanceledOnTouchOutside(false);
        return dialogLoading;
    }
}
