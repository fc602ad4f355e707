package com.taldelix.net;

import com.taldelix.util.LogUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The app's usual callback: the response handed to onResponse is the body as a string. A failed
 * request is logged; callers that show it override onError and call super.
 */
public abstract class CallbackString extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtils.e("CallbackString", call.request().url() + " " + e);
    }
}
