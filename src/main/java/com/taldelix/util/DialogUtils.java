/*
 * Factories for a loading dialog that differ only in style. Each call returns a new dialog that is
 * not yet shown and cannot be dismissed by an outside tap, so the caller must show and dismiss it.
 */
package com.taldelix.util;

import android.app.Dialog;
import android.content.Context;

import com.taldelix.R;

public class DialogUtils {
    public static Dialog loadingDialog(Context context){
        Dialog dialogLoading = new Dialog(context, R.style.loading_dialog);
        dialogLoading.setContentView(R.layout.dialog_loding);
        dialogLoading.setCanceledOnTouchOutside(false);
        return dialogLoading;
    }
    public static Dialog loadingDialogWith(Context context){
        Dialog dialogLoading = new Dialog(context, R.style.tip_dialog);
        dialogLoading.setContentView(R.layout.dialog_loding);
        dialogLoading.setCanceledOnTouchOutside(false);
        return dialogLoading;
    }
}
