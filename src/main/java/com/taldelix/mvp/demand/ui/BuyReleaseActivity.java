/*
 * Collects a purchase request form and submits it through BuyReleasePresenter. The product name,
 * spec, unit and three option lists are each picked in another activity. The result comes back in
 * onActivityResult by request code, with the label shown as text and the option id kept in the
 * view's tag. Radio groups flip the dahuo/mianyi flags, show or hide inputs, and set origin and
 * storage values, which two address popups then refine to a region code. The release button checks
 * four fields, then getParams_2 gathers every field into a map for presenter.demandRelease. The
 * presenter answers through showProgress, hideProgress, releaseSuccess and releaseFail.
 */
package com.taldelix.mvp.demand.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.demand.contract.BuyReleaseContract;
import com.taldelix.mvp.demand.presenter.BuyReleasePresenter;
import com.taldelix.mvp.medicine.ui.MedicineChooseActivity;
import com.taldelix.mvp.supply.ui.ChooseActivity;
import com.taldelix.mvp.supply.ui.ChooseAttrActivity;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.util.HashMap;
import java.util.Map;

public class BuyReleaseActivity extends BaseActivity implements View.OnClickListener, BuyReleaseContract.BuyReleaseView {
    /**
     * tv_piaoju, tv_zhiliang, tv_youxiaoqi and tv_unit show the chosen option's label as text and
     * keep its id in their tag; getParams_2 reads the tags of the first three.
     */
    private TextView tv_name, tv_size, tv_unit, tv_store, tv_place, tv_piaoju, tv_zhiliang, tv_youxiaoqi, tv_change, store_change;
    private EditText et_num, et_detail, et_tel, et_contact, et_price, et_qq;
    private Button btn_release;
    private RadioGroup group_num, group_price, group_place, group_store;
    private LinearLayout ll_price;
    private RelativeLayout ll_place, store_place;
    /**
     * The first four are set only by a NAME_CHOOSE result and attr_id/attr_name only by a
     * GUIGE_CHOOSE result; before that they are null and go into the request map as null.
     */
    private String nameCode, sortsCode, name, sorts, attr_id, attr_name;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so each must
     * stay distinct.
     */
    private static final int NAME_CHOOSE = 1;
    private static final int UNIT_CHOOSE = 21;
    private static final int PIAOJU_CHOOSE = 22;
    private static final int ZHILIANG_CHOOSE = 23;
    private static final int YOUXIAOQI_CHOOSE = 24;
    private static final int GUIGE_CHOOSE = 25;
    private Dialog dialog;
    private Dialog dialogTip;
    private TextView tv_finish;
    private TextView tv_tip;
    /**
     * Both start true, so until a radio button changes them getParams_2 sends num "0", an empty
     * unit and an empty price, whatever the inputs hold.
     */
    private Boolean mianyi = true, dahuo = true;
    /**
     * "0" with an empty area is the unrestricted storage state; radio_buxian restores it.
     */
    private String supply_code = "0";
    private String supply_area = "";

    /**
     * Built at field initialisation with this activity as its view, so callbacks can arrive once a
     * request is sent.
     */
    public BuyReleasePresenter presenter = new BuyReleasePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_buy_release);
        // Must come after setContentView, because initStatusBar reads the first child of the
        // content view, which exists only once the layout is inflated.
        initStatusBar(R.color.colorTheme);
    }

    /**
     * 沉浸式设置
     */
    public void initStatusBar(int barColor) {
        //4.4及以上
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            // With a translucent status bar the window draws under it, so a coloured strip is
            // added to take the bar's place.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            //根据资源ID获取响应的尺寸值
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            View rectView =  new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            rectView.setLayoutParams(params);

            rectView.setBackgroundColor(getResources().getColor(barColor));
            //获取用户界面根视图
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(rectView);
            // fitsSystemWindows gives the layout root top padding equal to the status bar, keeping
            // the form below the strip; clipToPadding stops children drawing into that padding.
            ViewGroup rootView = (ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }

    }

    @Override
    public void back(View view) {
        // Asks before leaving. Only the negative button ("确定") finishes the activity; the positive
        // one does nothing further, so the form stays as filled.
        AlertDialog dialog = new AlertDialog(this).builder()
                .setTitle("提示");
        dialog.setMsg("是否放弃此次操作");

        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();

    }

    @Override
    public void initViews() {
        // Only binds views. initData and initListeners dereference these fields, so this must run
        // before them.
        group_num = findViewById(R.id.group_num);
        tv_name = findViewById(R.id.tv_name);
        tv_size = findViewById(R.id.tv_size);
        tv_place = findViewById(R.id.tv_place);
        btn_release = findViewById(R.id.btn_release);
        et_num = findViewById(R.id.et_num);
        et_detail = findViewById(R.id.et_detail);
        et_tel = findViewById(R.id.et_tel);
        et_contact = findViewById(R.id.et_contact);
        group_price = findViewById(R.id.group_price);
        group_place = findViewById(R.id.group_place);
        group_store = findViewById(R.id.group_store);
        ll_price = findViewById(R.id.ll_price);
        et_price = findViewById(R.id.et_price);
        tv_unit = findViewById(R.id.tv_unit);
        tv_change = findViewById(R.id.tv_change);
        store_change = findViewById(R.id.store_change);
        tv_store = findViewById(R.id.tv_store);
        ll_place = findViewById(R.id.ll_place);
        store_place = findViewById(R.id.store_place);
        tv_zhiliang = findViewById(R.id.tv_zhiliang);
        tv_piaoju = findViewById(R.id.tv_piaoju);
        tv_youxiaoqi = findViewById(R.id.tv_youxiaoqi);
        et_qq = findViewById(R.id.et_qq);
        tv_tip = findViewById(R.id.tv_tip);
    }

    @Override
    public void initData() {
        // The progress dialog is created here; showProgress and hideProgress use it without a null
        // check.
        dialog = ProgressBarUtils.build(this);
        // Contact name and phone are pre-filled from stored preferences and can be edited before
        // release.
        et_tel.setText(SharedPreferencesUtils.getInstance(this).get("mobile"));
        et_contact.setText(SharedPreferencesUtils.getInstance(this).get("contact"));
        // Default tag "0" gives getParams_2 an id to send when no option was picked, since it
        // calls getTag().toString() on these three views.
        tv_piaoju.setTag("0");
        tv_zhiliang.setTag("0");
        tv_youxiaoqi.setTag("0");
    }

    @Override
    public void initListeners() {
        tv_tip.setOnClickListener(this);
        tv_piaoju.setOnClickListener(this);
        tv_zhiliang.setOnClickListener(this);
        tv_youxiaoqi.setOnClickListener(this);
        tv_unit.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_size.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        store_change.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        //采购数量
        group_num.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_dahuo:
                        dahuo = true;
                        et_num.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.GONE);
                        break;
                    case R.id.radio_num:
                        dahuo = false;
                        et_num.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        //采购价格
        group_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_mianyi:
                        mianyi = true;
                        ll_price.setVisibility(View.GONE);
                        break;
                    case R.id.radio_luojia:
                        mianyi = false;
                        ll_price.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        //产地选择
        group_place.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_jiaoguang:
                        originType = "1";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_jinkou:
                        originType = "2";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_sheng:
                        ll_place.setVisibility(View.VISIBLE);
                        originType = "3";
                        originCode = "3416";
                        origin = "安徽省亳州市";
                        cityChoose();
                        break;
                    default:
                        break;
                }
            }
        });
        //储仓选择
        group_store.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_buxian:
                        store_place.setVisibility(View.GONE);
                        supply_area = "";
                        supply_code = "0";
                        break;
                    case R.id.sradio_sheng:
                        store_place.setVisibility(View.VISIBLE);
                        supply_area = "安徽省亳州市";
                        supply_code = "3416";
                        cityChooseSupply();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused; each case sets its own target class and extras before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_tip:
                showTipDialog();
                break;
            case R.id.tv_name:
                intent.setClass(this, MedicineChooseActivity.class);
                startActivityForResult(intent, NAME_CHOOSE);
                break;
            case R.id.tv_size:
                // The spec list depends on the chosen product, so nameCode from the name picker is
                // passed as "id" and the picker is blocked until a name is chosen.
                if ("".equals(nameCode) | nameCode == null) {
                    ToastUtils.longToast(this, "请先选择品名");
                    return;
                }
                intent.setClass(this, ChooseAttrActivity.class);
                intent.putExtra("title", "规格选择");
                intent.putExtra("id", nameCode);
                startActivityForResult(intent, GUIGE_CHOOSE);
                break;
            case R.id.tv_unit:
                // ChooseActivity serves several lists chosen by "type": "1" with UNIT_CHOOSE, "3"
                // with PIAOJU_CHOOSE (plus is_demand "1"), "4" with ZHILIANG_CHOOSE and "2" with
                // YOUXIAOQI_CHOOSE.
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "单位选择");
                intent.putExtra("type", "1");
                startActivityForResult(intent, UNIT_CHOOSE);
                break;
            case R.id.tv_change:
                cityChoose();
                break;
            case R.id.store_change:
                cityChooseSupply();
                break;
            case R.id.tv_piaoju:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "票据选择");
                intent.putExtra("type", "3");
                intent.putExtra("is_demand", "1");
                startActivityForResult(intent, PIAOJU_CHOOSE);
                break;
            case R.id.tv_zhiliang:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "质量选择");
                intent.putExtra("type", "4");
                startActivityForResult(intent, ZHILIANG_CHOOSE);
                break;
            case R.id.tv_youxiaoqi:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "有效期选择");
                intent.putExtra("type", "2");
                startActivityForResult(intent, YOUXIAOQI_CHOOSE);
                break;
            case R.id.btn_release:
                // Only name, spec, contact and phone are checked, in that order; the first empty
                // one is toasted and stops the release. Quantity, price, QQ and details may be
                // empty.
                if (tv_name.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择品名");
                    return;
                }
                if (tv_size.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择规格");
                    return;
                }
                if (et_contact.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入联系人");
                    return;
                }
                if (et_tel.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入手机号");
                    return;
                }
                // The outcome returns asynchronously through the BuyReleaseView callbacks below.
                presenter.demandRelease(getParams_2());
                break;

            default:
                break;
        }
    }

    private void showTipDialog() {
        // 创建提示对话框
        dialogTip = new Dialog(this, R.style.tip_dialog);
        // 设置它的ContentView
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        //显示内容
        TextView tv_content = view.findViewById(R.id.tv_content1);
        tv_content.setText("您填写的采购信息越详细，系统做的匹配越优秀，供应商联系到您的机会越多。");
        dialogTip.setContentView(view);
        tv_finish = view.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With CENTER gravity, y of -80 moves the dialog 80 pixels above the screen centre.
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        // 显示对话框
        dialogTip.show();
    }

    /**
     * Sends uid and token as "" when they are missing from preferences. Example: with dahuo false,
     * et_num "50" and a picked unit label, num is "50" and unit is that label; with dahuo true
     * they become "0" and "". The pjid, zlid and days values are the ids kept in the option views'
     * tags.
     */
    private Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("s_type", "1");
        map.put("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(this).get("token", ""));
        map.put("cid", sortsCode);
        map.put("cn", sorts);
        map.put("gid", nameCode);
        map.put("gn", name);
        map.put("aid", attr_id);
        map.put("an", attr_name);
        map.put("num", dahuo ? "0" : et_num.getText().toString());
        map.put("unit", dahuo ? "" : tv_unit.getText().toString());
        map.put("price", mianyi ? "" : et_price.getText().toString());
        map.put("pjid", tv_piaoju.getTag().toString());
        map.put("zlid", tv_zhiliang.getTag().toString());
        map.put("o_type", originType);
        map.put("o_code", originCode);
        map.put("o_area", origin);
        map.put("s_code", supply_code);
        map.put("s_area", supply_area);
        map.put("contacts", et_contact.getText().toString());
        map.put("mobile", et_tel.getText().toString());
        map.put("qq", et_qq.getText().toString());
        map.put("details", et_detail.getText().toString());
        map.put("days", tv_youxiaoqi.getTag().toString());
        return map;
    }

    /**
     * Origin state read by getParams_2. originType starts at "1" to match the first place option;
     * the place radio group and cityChoose update all three.
     */
    private String originCode = "";
    private String originType = "1";
    private String origin = "";

    private void cityChoose() {
        hideKeyboard();
        // A new popup is made each time, preset to a fixed province and city and anchored at the
        // bottom; its listener keeps the code of the most specific level picked.
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_place, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                // Example: province P, city C and an empty area give origin "PC" and originCode
                // codeCity[codeProvince[P]][C]. An empty city leaves the province code alone.
                origin = province + city + area;
                // Forces type "3" even when the picker is opened from tv_change, because a picked
                // region is only meaningful for that origin type.
                originType = "3";
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                originCode = code;
                if (city != null && !city.equals("")) {
                    String code1 = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    originCode = code1;
                    if (area != null && !area.equals("")) {
                        String code2 = mChangeAddressPopwindow.codeArea.get(code1).get(area);
                        originCode = code2;
                    }
                }
                tv_place.setText(origin);
            }
        });
    }

    /**
     * Works the same way as cityChoose but fills supply_area/supply_code, anchors the popup at the
     * centre over tv_store, and leaves the origin fields alone.
     */
    private void cityChooseSupply() {
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_store, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                supply_area = province + city + area;
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                supply_code = code;
                if (city != null && !city.equals("")) {
                    String code1 = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    supply_code = code1;
                    if (area != null && !area.equals("")) {
                        String code2 = mChangeAddressPopwindow.codeArea.get(code1).get(area);
                        supply_code = code2;
                    }
                }
                tv_store.setText(supply_area);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && NAME_CHOOSE == requestCode) {
            // The spec depends on the product, so a new name clears the spec text; release then
            // fails on the empty spec until one is picked again, which replaces attr_id/attr_name.
            tv_size.setText("");
            tv_name.setText(data.getStringExtra("name"));
            name = data.getStringExtra("name");
            nameCode = data.getStringExtra("nameCode");
            sorts = data.getStringExtra("sorts");
            sortsCode = data.getStringExtra("sortsCode");
        }
        // Also runs for NAME_CHOOSE, which falls to default; a cancelled picker changes nothing.
        if (Activity.RESULT_OK == resultCode)
            switch (requestCode) {
                case UNIT_CHOOSE:
                    // Choosers return the label as "value" and the option id as "i"; the id goes
                    // in the tag for getParams_2.
                    tv_unit.setText(data.getStringExtra("value"));
                    tv_unit.setTag(data.getStringExtra("i"));
                    break;
                case PIAOJU_CHOOSE:
                    tv_piaoju.setText(data.getStringExtra("value"));
                    tv_piaoju.setTag(data.getStringExtra("i"));
                    break;
                case ZHILIANG_CHOOSE:
                    tv_zhiliang.setText(data.getStringExtra("value"));
                    tv_zhiliang.setTag(data.getStringExtra("i"));
                    break;
                case YOUXIAOQI_CHOOSE:
                    tv_youxiaoqi.setText(data.getStringExtra("value"));
                    tv_youxiaoqi.setTag(data.getStringExtra("i"));
                    break;
                case GUIGE_CHOOSE:
                    tv_size.setText(data.getStringExtra("name"));
                    // The spec picker returns "id" and "name" instead, so they are kept in
                    // attr_id/attr_name rather than in a tag.
                    attr_id = data.getStringExtra("id");
                    attr_name = data.getStringExtra("name");
                    break;

                default:
                    break;
            }
    }

    @Override
    public void releaseSuccess(String msg) {
        // Not cancelable, so the user must confirm, and confirming closes the form.
        AlertDialog dialog = new AlertDialog(this).builder()
                .setTitle("提示").setCancelable(false);
        dialog.setMsg(msg);

        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void releaseFail(String msg) {
        // Confirming only dismisses, leaving the form filled so the user can correct it and
        // release again.
        AlertDialog dialog = new AlertDialog(this).builder()
                .setTitle("提示");
        dialog.setMsg(msg);

        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    @Override
    public void showProgress() {
        // The isShowing guards make repeated show or hide calls harmless.
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void hideProgress() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
