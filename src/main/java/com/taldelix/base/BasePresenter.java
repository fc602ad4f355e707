package com.taldelix.base;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * Base of the presenters: a form POST as BaseActivity sends it.
 */
public class BasePresenter {

    /**
     * 使用okhttp发送post请求: every map entry becomes a form field, the result goes to callback.
     */
    public void okHttpPost(String url, Map<String, String> map, Callback callback) {
        PostFormBuilder mPostFormBuilder = OkHttpUtils.post().url(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mPostFormBuilder.addParams(entry.getKey(), entry.getValue());
        }
        mPostFormBuilder.build().execute(callback);
    }
}
