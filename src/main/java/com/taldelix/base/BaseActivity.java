/*
 * Serves as the common base for the app's screens. onCreate records each new activity in a static
 * queue, finishes the oldest one when the queue is full, and then runs the subclass hooks in
 * order: setContentView, ButterKnife binding, initViews, initData and initListeners. finish,
 * finishAll and contains keep that shared queue in step. Each instance also offers helpers for
 * form POSTs through OkHttpUtils, hiding the keyboard, reading the version name, and confirming a
 * phone number in a dialog before opening the dialer. onDestroy drops this instance's pending HTTP
 * work.
 */
package com.taldelix.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.taldelix.R;
import com.taldelix.mvp.AppInterface;
import com.taldelix.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseActivity extends FragmentActivity implements AppInterface {

    /**
     * Used both as the log tag and as the tag that onDestroy passes to OkHttpUtils.cancelTag.
     */
    protected static final String TAG = "BaseActivity";
    protected Activity mActivity;
    protected Context mContext;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Static, so one queue spans all instances. Insertion order keeps the oldest tracked activity
     * at the head, which is the one onCreate evicts first.
     */
    protected static ConcurrentLinkedQueue<Activity> allActivity = new ConcurrentLinkedQueue<Activity>();
    /**
     * Cap on tracked activities: with 15 already queued, creating a 16th finishes the head before
     * adding the new one, so the size stays at 15.
     */
    protected static final int validActivityCount = 15;

    /**
     * Built from this instance's hashCode, so each activity has its own key for the
     * HttpTaskHandler tasks that onDestroy removes.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

    /**
     * Fills mScreenWidth and mScreenHeight in pixels. onCreate does not call it, so both stay 0
     * until a subclass does.
     */
    public void getScreenWidthAndHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The evicted activity's own finish looks for itself in the queue and finds nothing,
        // because poll has already taken it.
        if (allActivity.size() >= validActivityCount) {
            Activity act = allActivity.poll();
            act.finish();
        }
        allActivity.add(this);
        printAllActivityName();

        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Binding needs the inflated layout, so setContentView runs first, and initData runs
        // before initListeners. An exception skips the remaining steps and is only logged, so the
        // activity stays open with whatever was already set up.
        try {
            setContentView();
            ButterKnife.bind(this);
            initViews();
            initData();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    private static void printAllActivityName() {
        for (Activity activity : allActivity) {
            LogUtils.d(TAG, activity.getClass().getName());
        }
    }


    /**
     * Closes the activity first. It then hides the soft keyboard of the focused view if that view
     * still has a window token, and drops this instance from the shared queue. Exceptions are
     * logged rather than thrown.
     */
    @Override
    public void finish() {
        try {
            super.finish();
            if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The contains check turns a second removal into a no-op, for example when finishAll
            // has already removed this instance.
            if (allActivity != null && allActivity.size() > 0 && allActivity.contains(this)) {
                allActivity.remove(this);
            }
            for (Activity a : allActivity) {
                LogUtils.d("finish", a.getClass().getName());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The queue's iterator is weakly consistent, so removing each element inside the loop does not
     * throw. Removing before finish leaves the activity's own finish nothing to remove.
     */
    public static void finishAll() {
        try {
            for (Activity act : allActivity) {
                allActivity.remove(act);
                act.finish();
                printAllActivityName();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Matches on exact class name, so an instance of a subclass of act does not count. An empty
     * queue gives false, and so does a null act, because the resulting exception is caught.
     */
    public static boolean contains(Class<?> act) {
        try {
            for (Activity ele : allActivity) {
                if (ele.getClass().getName().equals(act.getName())) {
                    return Boolean.TRUE;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return Boolean.FALSE;
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    /**
     * Looks the package up twice, once to test for null and once to read versionName. Yields an
     * empty string when the lookup fails.
     */
    public String getVersionName() {
        String versionName = "";
        if (getPackageInfo() != null) {
            versionName = getPackageInfo().versionName;
        }
        return versionName;
    }

    /**
     * Asks PackageManager about this app's own package with no extra flags. Returns null after a
     * debug log if the name is not found.
     */
    private PackageInfo getPackageInfo() {
        PackageManager manager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(TAG,e.getMessage());
        }
        return packageInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    /**
     * Public, void and taking a View, so it fits a layout onClick attribute. It just finishes the
     * screen.
     */
    public void back(View view) {
        finish();
    }

    /**
     * 使用okhttp发送post请求
     *
     * @param url
     * @param map
     */
    public void okHttpPost(String url, Map<String, String> map, Callback callback) {
        // Each map entry becomes one form field; for example, {phone=123, code=9} gives two
        // fields. An empty map posts no fields. execute hands the result to callback instead of
        // returning it.
        PostFormBuilder mPostFormBuilder = OkHttpUtils.post().url(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mPostFormBuilder.addParams(entry.getKey(), entry.getValue());
        }
        RequestCall mRequest = mPostFormBuilder.build();
        mRequest.execute(callback);
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard() {
        // Without a focused view that holds a window token there is nothing to hide, so the call
        // is skipped.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 拨打电话
     */
    public void callPhone(String phone) {
        // Only shows the confirmation dialog; no dialing happens until the user taps the call
        // button.
        callDialog(phone);
    }

    private void callDialog(final String phone) {
        final Dialog dialogTip = new Dialog(mContext, R.style.tip_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null);
        dialogTip.setContentView(view);

        TextView tv_call = view.findViewById(R.id.tv_call);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_tel = view.findViewById(R.id.tv_tel);
        tv_tel.setText(phone);
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the user to
                // place the call.
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTip.dismiss();
            }
        });
        // Centers the dialog window. With CENTER gravity, lp.y offsets from the center, so -80
        // lifts the dialog 80 pixels.
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }
}
