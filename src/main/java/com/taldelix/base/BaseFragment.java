/*
 * Base for fragments that captures the context and the host activity on attach, then inflates the
 * subclass's layout into rootView. Once the view exists it calls initView, so subclasses do their
 * set-up there rather than in onCreateView. findViewById searches rootView, which is why it only
 * works from onCreateView onward. okHttpPost, hideKeyboard and callPhone are helpers for
 * subclasses; hideKeyboard and callPhone rely on the activity or context stored in onAttach.
 */
package com.taldelix.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.taldelix.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * Base for the app's fragments: inflates getLayoutId(), then hands the view to initView. Keeps the
 * helpers BaseActivity gives its screens (okHttpPost, hideKeyboard, callPhone).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Both fields are set in onAttach and are null before the fragment is attached.
     */
    protected Context mContext;
    protected Activity mActivity;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing the container still lets the layout's root parameters apply.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has returned, so rootView and findViewById are ready inside
        // initView.
        initView(view, savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Looks the id up in this fragment's own layout.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // This is usable only once onCreateView has assigned rootView.
        return (T) rootView.findViewById(id);
    }

    /**
     * 使用okhttp发送post请求
     */
    public void okHttpPost(String url, Map<String, String> map, Callback callback) {
        // Each map entry becomes one form field. execute runs the request asynchronously and hands
        // the outcome to callback.
        PostFormBuilder mPostFormBuilder = OkHttpUtils.post().url(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mPostFormBuilder.addParams(entry.getKey(), entry.getValue());
        }
        mPostFormBuilder.build().execute(callback);
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard() {
        // With no activity or no focused view there is nothing to hide, so the method then does
        // nothing.
        View focus = mActivity == null ? null : mActivity.getCurrentFocus();
        if (focus != null && focus.getWindowToken() != null) {
            InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 拨打电话: the same confirm dialog as BaseActivity; ACTION_DIAL only fills in the dialer.
     */
    public void callPhone(final String phone) {
        // The dialog shows the number with two actions: call opens the dialer with the number
        // filled in, and cancel dismisses the dialog.
        final Dialog dialogTip = new Dialog(mContext, R.style.tip_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null);
        dialogTip.setContentView(view);
        TextView tv_call = view.findViewById(R.id.tv_call);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_tel = view.findViewById(R.id.tv_tel);
        tv_tel.setText(phone);
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With centre gravity, a y of -80 lifts the dialog 80 pixels above the middle of the
        // screen.
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }
}
