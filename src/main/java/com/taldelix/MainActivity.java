/*
 * Hosts a view pager of five pages under a custom bottom tab bar, and at startup checks
 * connectivity and asks a server for the current version. onCreate calls setContentView,
 * initViews, initData and initListeners in that order, and the later steps use the fields that
 * initViews binds. A tab click, or an "index" extra of "0", resets every tab to its idle look
 * through initTab, then highlights one tab and moves the pager. If the server's version differs
 * from the installed one, the user may download an APK, and its signature is compared with the
 * installed app's before installing. A second back press within two seconds finishes the activity.
 */
package com.taldelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maning.library.InstallUtils;
import com.taldelix.adapter.viewpager.ViewPagerAdapter;
import com.taldelix.mvp.AppInterface;
import com.taldelix.mvp.demand.ui.FragmentHomeDemand;
import com.taldelix.mvp.find.ui.FragmentFind;
import com.taldelix.mvp.home.ui.FragmentHomePage;
import com.taldelix.mvp.mine.ui.FragmentMine;
import com.taldelix.mvp.supply.ui.FragmentHomeSupply;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.net.FileCallBack;
import com.taldelix.util.LogUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.NoScrollViewPager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initListeners as the click listener for all five tab containers.
 */
public class MainActivity extends AppCompatActivity implements AppInterface, View.OnClickListener {

    /**
     * Each tab has an icon, a label and a clickable container: home and layout_home go to page 0,
     * attention and layout_market to page 1, hall to page 2, find to page 3 and person to page 4,
     * as onClick maps them.
     */
    private ImageView iv_home, iv_attention, iv_find, iv_person, iv_hall;
    private TextView tv_home, tv_attention, tv_find, tv_person, tv_hall;
    private LinearLayout layout_home, layout_market, layout_find, layout_person, layout_hall;
    private NoScrollViewPager vPager;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the value "0" is handled; any other value or a missing extra leaves the current
        // page and tab styling unchanged.
        String index = intent.getStringExtra("index");
        if ("0".equals(index)) {
            vPager.setCurrentItem(0, false);
            // initTab must run before the highlight, because it resets every icon and label,
            // home's included.
            initTab();
            tv_home.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
            iv_home.setBackgroundResource(R.drawable.bottom_homepage_click);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must bind the views before initData and initListeners use them.
        setContentView();
        initViews();
        initData();
        initListeners();

    }

    public void setContentView() {
        setContentView(R.layout.activity_main);
        initStatusBar(R.color.colorTheme);
        // A missing network only shows a toast; setup continues and the version request is still
        // sent.
        if (!isNetworkAvailable(this)) {
            ToastUtils.longToast(this, "没有网络能干啥，去设置中开启网络吧");
        }
        versionCheck();
    }

    public void initViews() {
        iv_home = findViewById(R.id.iv_home);
        iv_attention = findViewById(R.id.iv_attention);
        iv_find = findViewById(R.id.iv_find);
        iv_person = findViewById(R.id.iv_person);
        iv_hall = findViewById(R.id.iv_hall);
        tv_home = findViewById(R.id.tv_home);
        tv_attention = findViewById(R.id.tv_attention);
        tv_find = findViewById(R.id.tv_find);
        tv_person = findViewById(R.id.tv_person);
        tv_hall = findViewById(R.id.tv_hall);
        layout_home = findViewById(R.id.layout_home);
        layout_market = findViewById(R.id.layout_market);
        layout_find = findViewById(R.id.layout_find);
        layout_person = findViewById(R.id.layout_person);
        layout_hall = findViewById(R.id.layout_hall);

        vPager = findViewById(R.id.vpager);

    }

    public void initData() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
                getFragment());
        vPager.setAdapter(adapter);
        // The limit counts pages kept on each side of the current one; with five pages the
        // farthest is 4 away, so all pages stay alive and none is recreated on a tab switch.
        vPager.setOffscreenPageLimit(5); // 设置预加载的页面数量

        initTab();
        tv_home.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
        iv_home.setBackgroundResource(R.drawable.bottom_homepage_click);
    }

    public void initListeners() {
        layout_home.setOnClickListener(this);
        layout_market.setOnClickListener(this);
        layout_find.setOnClickListener(this);
        layout_person.setOnClickListener(this);
        layout_hall.setOnClickListener(this);
    }

    /**
     * Puts every tab in its idle state: default icon, label text, normal text color and white
     * background; callers then restyle exactly one tab as selected.
     */
    private void initTab() {
        iv_home.setBackgroundResource(R.drawable.bottom_homepage);
        iv_attention.setBackgroundResource(R.drawable.bottom_supply);
        iv_find.setBackgroundResource(R.drawable.bottom_find);
        iv_person.setBackgroundResource(R.drawable.bottom_mine);
        iv_hall.setBackgroundResource(R.drawable.bottom_purchase);
        tv_home.setText("首页");
        tv_attention.setText("供应");
        tv_find.setText("发现");
        tv_person.setText("我的");
        tv_hall.setText("采购");

        tv_home.setTextColor(ContextCompat.getColor(this, R.color.normalText));
        tv_attention.setTextColor(ContextCompat.getColor(this, R.color.normalText));
        tv_find.setTextColor(ContextCompat.getColor(this, R.color.normalText));
        tv_person.setTextColor(ContextCompat.getColor(this, R.color.normalText));
        tv_hall.setTextColor(ContextCompat.getColor(this, R.color.normalText));

        layout_home.setBackgroundResource(R.color.white);
        layout_market.setBackgroundResource(R.color.white);
        layout_find.setBackgroundResource(R.color.white);
        layout_person.setBackgroundResource(R.color.white);
        layout_hall.setBackgroundResource(R.color.white);
    }

    /**
     * Builds the pages in index order 0 to 4: FragmentHomePage, FragmentHomeSupply,
     * FragmentHomeDemand, FragmentFind, FragmentMine; onClick sends layout_hall to index 2,
     * FragmentHomeDemand.
     */
    private List<Fragment> getFragment() {
        List<Fragment> list = new ArrayList<Fragment>();
        FragmentHomePage fragmentHome = new FragmentHomePage();
        list.add(fragmentHome);

        FragmentHomeSupply fragmentSupply = new FragmentHomeSupply();
        list.add(fragmentSupply);

        FragmentHomeDemand fragmentDemand = new FragmentHomeDemand();
        list.add(fragmentDemand);
        FragmentFind fragmentFind = new FragmentFind();
        list.add(fragmentFind);

        FragmentMine fragmentMine = new FragmentMine();
        list.add(fragmentMine);

        return list;
    }

    @Override
    public void onClick(View v) {
        // The theme status bar color is applied on every tab click before the switch; only the
        // person case then applies a second color.
        initStatusBar(R.color.colorTheme);
        switch (v.getId()) {
            case R.id.layout_home:
                // Passing false turns off the page-change animation, as in every case below.
                vPager.setCurrentItem(0, false);
                initTab();
                tv_home.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
                iv_home.setBackgroundResource(R.drawable.bottom_homepage_click);

                break;
            case R.id.layout_market:
                vPager.setCurrentItem(1, false);
                initTab();
                tv_attention.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
                iv_attention.setBackgroundResource(R.drawable.bottom_supply_clik);
                break;
            case R.id.layout_hall:
                vPager.setCurrentItem(2, false);
                initTab();
                tv_hall.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
                iv_hall.setBackgroundResource(R.drawable.bottom_purchase_click);
                break;

            case R.id.layout_find:
                vPager.setCurrentItem(3, false);
                initTab();
                tv_find.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
                iv_find.setBackgroundResource(R.drawable.bottom_find_clik);
                break;
            case R.id.layout_person:
                // The person page gets its own status bar color, applied after the theme color set
                // above.
                initStatusBar(R.color.status_bar_person);
                vPager.setCurrentItem(4, false);
                initTab();
                tv_person.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
                iv_person.setBackgroundResource(R.drawable.bottom_mine_clik);
                break;
            default:
                break;
        }
    }

    /**
     * 适当的参数，控制系统状态栏等等
     *
     * @param barColor
     */
    public void initStatusBar(int barColor) {
        //透显状态栏、沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {//19表示4.4
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Looks up the platform status bar height dimension by name, so the colored strip
            // matches the real bar height on each device.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            //创建一个布局，用于设置颜色
            View rectView = new View(this);
            // The strip spans the full width and exactly the status bar height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            //设置颜色
            rectView.setLayoutParams(params);
            rectView.setBackgroundColor(getResources().getColor(barColor));
            //添加到布局中
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            // Added to the decor view, so it sits in the status bar area that the translucent flag
            // leaves uncovered.
            decorView.addView(rectView);
            //让界面顶起来
            ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            // With fitsSystemWindows the first content child is padded, so its content starts
            // below the translucent status bar and not under it.
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);

        }


    }


    /**
     * 获取当前网络状态，判断网络是否联通
     *
     * @param ctx
     * @return true-网络可用  false-网络不可用
     */
    public boolean isNetworkAvailable(Activity ctx) {
        // The system service is looked up through the application context.
        Context context = ctx.getApplicationContext();
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager, a null or empty network list, or no network in CONNECTED state all give
        // false.
        if (connectMgr == null) {
            return false;
        }
        NetworkInfo[] info = connectMgr.getAllNetworkInfo();
        if (info == null || info.length <= 0) {
            return false;
        }
        // Any single network in CONNECTED state is enough to return true.
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filled from the version response; the dialog's positive button reads download when pressed,
     * so it uses the last address received.
     */
    String version = "";// 新版本的版本号
    String download = "";// 下载地址


    private void versionCheck() {
        // Sends clientType "1" to the version endpoint; the result arrives in onResponse below.
        OkHttpUtils.post()
                .url(Constants.API_VERSION)
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("versionCheck", response.toString());
                            // The response text is parsed as JSON; a malformed body or a missing
                            // key throws JSONException, which is only printed, so no prompt
                            // appears.
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                // Both version_num and download_address must be present, since
                                // getString throws for a missing key.
                                JSONObject object1 = object.getJSONObject("data");
                                version = object1.getString("version_num");
                                download = object1.getString("download_address");
                            } else {
                                return;
                            }

                            // Versions are compared as plain strings, so any difference from the
                            // installed versionName shows the prompt, not only a newer one. When
                            // code is not "1", no prompt is shown.
                            if (!version.equals(getVersionName())) {
                                // setCancelable(false) means back presses and outside taps cannot
                                // close it, so the user has to choose one of the two buttons.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                                dialog.setCancelable(false);
                                dialog.setTitle("更新提示");
                                dialog.setMessage("您有新版本需要更新,为了不影响使用，请更新至最新版！谢谢您的合作");
                                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        update(download);
                                    }
                                });
                                // Cancel only closes the dialog; the prompt comes back the next
                                // time onCreate runs the check.
                                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                dialog.create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void update(String url) {
        // A horizontal bar from 0 to 100; it is dismissed on both error and success.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp", "yaoduwang.apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        progressDialog.dismiss();
                        LogUtils.e("update", e.toString());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is treated as a fraction from 0 to 1; for example 0.42 sets the
                        // bar to 42.
                        progressDialog.setProgress((int) (100f * progress));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        super.onResponse(response, id);
                        progressDialog.setProgress(100);
                        progressDialog.dismiss();
                        // Must match the directory and file name given to FileCallBack above.
                        String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/yaoduwang.apk";
                        // Installation goes ahead only if the signature check passes; otherwise
                        // the file is deleted and only a log entry records the mismatch.
                        if (!isSignedAsThisApp(apkPath)) {
                            LogUtils.e("update", "apk signature mismatch");
                            new File(apkPath).delete();
                            return;
                        }
                        InstallUtils.installAPK(MainActivity.this, apkPath);
                    }
                });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and carries the
     * same signatures as the installed app. A parse failure, missing signatures, a different
     * package or a failed lookup all return false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        Signature[] own;
        try {
            own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Arrays.equals compares element by element, so count and order must match; for example
        // one installed signature against two in the archive fails, and an empty installed array
        // always fails.
        return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
    }

    public String getVersionName() {
        // Gives "" if the package lookup fails, which never equals a non-empty server version, so
        // in that case the update prompt appears.
        return getPackageInfo() != null ? getPackageInfo().versionName : "";
    }

    private PackageInfo getPackageInfo() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d("MainActivity", e.getMessage());
        }
        return pi;
    }

    /**
     * Time of the previous back press in milliseconds; with 0 the first press is always more than
     * 2000 ms later, so it only shows the toast.
     */
    private long lastClick = 0;

    @Override
    public void onBackPressed() {
        // A press within 2000 ms of the previous one exits; for example presses at 10000 and 11500
        // are 1500 apart, so the second finishes.
        if ((System.currentTimeMillis() - lastClick) < 2000) {
            finish();
        } else {
            ToastUtils.shortToast(this, "再次点击退出程序");
        }
        // Updated on every press, so each toast press starts a new two-second window.
        lastClick = System.currentTimeMillis();
    }
}
