package com.taldelix.net;

import android.app.Dialog;
import android.content.Context;

import com.taldelix.util.DialogUtils;
import com.taldelix.util.LogUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Like CallbackString (the body as a string), with the loading dialog shown while the call runs:
 * shown before the request, dismissed after the answer (subclasses reach it as dialogLoading).
 */
public abstract class CallbackWithdialog extends Callback<Object> {

    protected final Dialog dialogLoading;

    public CallbackWithdialog(Context context) {
        dialogLoading = DialogUtils.loadingDialog(context);
    }

    @Override
    public void onBefore(Request request, int id) {
        dialogLoading.show();
    }

    @Override
    public void onAfter(int id) {
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtils.e("CallbackWithdialog", call.request().url() + " " + e);
    }
}
