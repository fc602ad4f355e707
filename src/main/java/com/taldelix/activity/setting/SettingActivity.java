/*
 * Drives the settings screen: initData hides the account-only rows when no user is logged in, and
 * shows the update badge when the version passed in the launching intent differs from the
 * installed version name. onClick routes each row to another screen or to a dialog. The update row
 * first makes sure external-storage write permission is granted. Then versionCheck asks the server
 * for the latest version, update downloads the APK into a temp folder on external storage, and
 * hasSameSigner must accept that file before the installer is launched. Logout removes WeChat
 * authorization, notifies the server and wipes the stored credentials.
 */
package com.taldelix.activity.setting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.adorkable.iosdialog.AlertDialog;
import com.maning.library.InstallUtils;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.BindTelActivity;
import com.taldelix.activity.personal.ChangePasswordActivity;
import com.taldelix.activity.personal.PersonalInfoActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.net.FileCallBack;
import com.taldelix.util.DataCleanManager;
import com.taldelix.util.ImageCatchUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must stay equal for the version check to resume after a grant.
     */
    private final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;
    private LinearLayout ll_password, ll_about, ll_clear, ll_update, ll_person, ll_contact;
    private TextView tv_new, tv_back;
    /**
     * version_num, realname and head_url come from the launching intent and are forwarded to child
     * screens; version and download are filled from the server reply in versionCheck and kept
     * between checks.
     */
    private String version_num, version, download, realname, head_url;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initViews() {
        ll_about = findViewById(R.id.ll_about);
        ll_update = findViewById(R.id.ll_update);
        ll_clear = findViewById(R.id.ll_clear);
        ll_person = findViewById(R.id.ll_person);
        ll_contact = findViewById(R.id.ll_contact);
        ll_password = findViewById(R.id.ll_password);
        tv_new = findViewById(R.id.tv_new);
        tv_back = findViewById(R.id.tv_back);

    }

    @Override
    public void initData() {
        // Logged-out users get no logout, profile or password rows. The intent extras are read
        // only in the logged-in branch, so head_url, realname and version_num stay null otherwise
        // and the contact screen then receives a null version.
        if (!LoginUtils.isLogin(mContext)) {
            tv_back.setVisibility(View.GONE);
            ll_person.setVisibility(View.GONE);
            ll_password.setVisibility(View.GONE);
        } else {
            head_url = getIntent().getStringExtra("head_url");
            realname = getIntent().getStringExtra("realname");
            version_num = getIntent().getStringExtra("version_num");
            // The badge shows whenever the caller's version string differs textually from
            // getVersionName(), so for example "1.2" against "1.2.0" also counts as new.
            if (version_num.equals(getVersionName())) {
                tv_new.setVisibility(View.GONE);
            } else {
                tv_new.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initListeners() {
        ll_clear.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_person.setOnClickListener(this);
        ll_contact.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each view registered in initListeners has a case here; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.ll_contact:
                intent = new Intent(this, ContactUsActivity.class);
                intent.putExtra("version", version_num);
                startActivity(intent);
                break;
            case R.id.ll_person:
                intent = new Intent(this, PersonalInfoActivity.class);
                intent.putExtra("head_url", head_url);
                intent.putExtra("realname", realname);
                startActivity(intent);
                break;
            case R.id.ll_password:
                // A missing key reads as the empty default, so with no stored mobile number the
                // user goes to BindTelActivity instead of ChangePasswordActivity.
                String mobile = SharedPreferencesUtils.getInstance(this).get("mobile", "");
                if (mobile.equals("")) {
                    intent = new Intent(this, BindTelActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, ChangePasswordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_clear:
                // The message shows the cache size measured when the dialog opens; confirming
                // clears the image disk cache, the internal cache and the databases, in that
                // order.
                AlertDialog dialog = new AlertDialog(this).builder().setTitle("清除缓存");
                dialog.setMsg("已经生成缓存" + ImageCatchUtil.getInstance().getCacheSize(this));
                dialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageCatchUtil.getInstance().clearImageDiskCache(SettingActivity.this);
                        DataCleanManager.cleanInternalCache(SettingActivity.this);
                        DataCleanManager.cleanDatabases(mContext);
                    }
                });
                dialog.show();
                break;
            case R.id.ll_update:
                // Writing the downloaded APK needs external storage permission. When it is
                // missing, the check is deferred: the request result arrives in
                // onRequestPermissionsResult, which calls versionCheck only on a grant.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else versionCheck();

                break;
            case R.id.ll_about:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_back:
                final AlertDialog logoutDialog = new AlertDialog(this).builder().setTitle("退出登录");
                logoutDialog.setMsg("您确定退出么?");
                logoutDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                logoutDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A valid WeChat authorization is removed before the local session is
                        // dropped.
                        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                        if (weChat.isAuthValid()) {
                            weChat.removeAccount(true);
                        }
                        // The uid and token are read here, when the request is built, which is
                        // before they are cleared below; moving the clearing above this call would
                        // send empty values. The reply is only logged, and nothing waits for it.
                        OkHttpUtils.post().url(Constants.API_LOGOUT)
                                .addParams("push_id", JPushInterface.getRegistrationID(SettingActivity.this))
                                .addParams("uid",
                                        SharedPreferencesUtils.getInstance(SettingActivity.this).get("uid", ""))
                                .addParams("token",
                                        SharedPreferencesUtils.getInstance(SettingActivity.this).get("token"))
                                .addParams("clientType", "1")
                                .build()
                                .execute(new CallbackString() {
                                    @Override
                                    public void onResponse(Object response, int id) {
                                        LogUtils.i("logout", response.toString());
                                    }
                                });
                        // Overwriting mobile, token, uid and contact with empty strings drops the
                        // local session whatever the server replies, and finish closes the screen.
                        SharedPreferencesUtils.getInstance(SettingActivity.this).put("mobile", "");
                        SharedPreferencesUtils.getInstance(SettingActivity.this).put("token", "");
                        SharedPreferencesUtils.getInstance(SettingActivity.this).put("uid", "");
                        SharedPreferencesUtils.getInstance(SettingActivity.this).put("contact", "");

                        finish();
                    }
                });
                logoutDialog.show();
                break;
            default:
                break;
        }
    }

    //版本更新
    private void versionCheck() {
        // Posts the client type. Version and download address are read from data only when the
        // reply's code is "1"; a reply that is not valid JSON, or lacks those fields, ends in the
        // JSONException handler.
        OkHttpUtils.post().url(Constants.API_VERSION)
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("versionCheck", response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getString("code").equals("1")) {
                                JSONObject JSONData = jsonObject.getJSONObject("data");
                                version = JSONData.getString("version_num");
                                download = JSONData.getString("download_address");
                            }
                            // version is a field, so a reply without code "1" leaves any value
                            // from an earlier successful check in place; only when no check has
                            // succeeded yet does this return without a dialog.
                            if (version == null) {
                                return;
                            }
                            // Equal strings mean the installed build is current, and a
                            // single-button notice is shown; any other value, older or newer,
                            // offers the download.
                            if (version.equals(getVersionName())) {
                                AlertDialog dialog2 = new AlertDialog(SettingActivity.this).builder().setTitle("提示");
                                dialog2.setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                dialog2.setMsg("已是最新版本");
                                dialog2.show();
                            } else {
                                AlertDialog dialog = new AlertDialog(SettingActivity.this).builder().setTitle("提示");
                                dialog.setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes the download field as set by the latest
                                        // successful reply.
                                        update(download);
                                    }
                                });
                                dialog.setMsg("有新版本" + version + ",是否下载更新");
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //下载并更新
    private void update(String download) {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        // Progress uses a 0–100 scale; inProgress scales the library's fraction, so 0.375 becomes
        // 37.
        progressDialog.setMax(100);
        // Touching outside does not close it, so it stays until the download ends in onError or
        // onResponse.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        OkHttpUtils.get().url(download).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp", "yaoduwang.apk") {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        progressDialog.dismiss();
                        LogUtils.e("update", e.toString());
                    }

                    @Override
                    public void inProgress(float progress, long total, int i) {
                        super.inProgress(progress, total, i);
                        progressDialog.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        super.onResponse(file, i);
                        progressDialog.setProgress(100);
                        progressDialog.dismiss();
                        String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/yaoduwang.apk";
                        // The archive is installed only when hasSameSigner accepts it; otherwise
                        // the downloaded file is deleted and nothing is installed.
                        if (!hasSameSigner(apkPath)) {
                            LogUtils.e("update", "apk package or signature mismatch");
                            new File(apkPath).delete();
                            return;
                        }
                        InstallUtils.installAPK(SettingActivity.this, apkPath);
                    }
                });
    }

    /**
     * Returns true only when the archive at apkPath can be parsed, declares this app's own package
     * name, carries at least one signature, and has a signature set equal to the installed app's
     * set. An unreadable archive or a failed lookup yields false.
     */
    private boolean hasSameSigner(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Both sides become HashSets, so order and duplicates are ignored, but an extra or
            // missing certificate fails the check; for example, installed {A} against archive {A,
            // B} returns false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only the storage request made from the update row is handled here; a denial or an empty
        // result array, as from a cancelled request, leaves the update check unstarted.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            versionCheck();
        }
    }

}
