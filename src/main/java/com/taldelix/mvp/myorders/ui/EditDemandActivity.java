/*
 * Edits an existing demand. initData fills the contact fields from shared preferences and asks the
 * presenter for the demand's details, using the "id" extra of the launching intent. showSuccess
 * then fills the form and radio groups, and only after that calls groupListener to attach the
 * origin and storage listeners. Picks come back from other activities through onActivityResult, or
 * from region pop-ups, and are kept in string fields and view tags. The release button checks four
 * fields, builds the request with getParams_2 and passes it to presenter.demandEdit; the presenter
 * answers through the progress, success and fail callbacks.
 */
package com.taldelix.mvp.myorders.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.medicine.ui.MedicineChooseActivity;
import com.taldelix.mvp.myorders.DemandEditBean;
import com.taldelix.mvp.myorders.contract.EditDemandContract;
import com.taldelix.mvp.myorders.presenter.EditDemandPresenter;
import com.taldelix.mvp.supply.ui.ChooseActivity;
import com.taldelix.mvp.supply.ui.ChooseAttrActivity;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.util.HashMap;
import java.util.Map;

public class EditDemandActivity extends BaseActivity implements View.OnClickListener, EditDemandContract.EditDemandView {

    private TextView tv_name, tv_size, tv_unit, tv_change;
    private EditText et_num, et_detail, et_tel, et_contact, et_price;
    private EditText et_qq;
    private Button btn_release;
    private RadioGroup group_num, group_price, group_place, group_store;
    private RelativeLayout store_place, ll_place;
    private LinearLayout ll_price;
    /**
     * Both start true, and the group_num and group_price listeners change them. getParams_2 reads
     * them to decide whether to send the typed quantity, unit and price or the empty defaults.
     */
    private Boolean mianyi = true, dahuo = true;

    private TextView tv_piaoju, tv_zhiliang, tv_tip;
    private TextView tv_store, tv_place, tv_youxiaoqi;
    /**
     * An empty supply_code means getParams_2 leaves s_code and s_area out. The unrestricted
     * storage radio sets it to "0" instead, so that choice is still sent.
     */
    private String supply_code = "", supply_area = "";
    private String attr_id = "", attr_name = "";
    /**
     * These are the request codes for startActivityForResult, and each value is distinct.
     * onActivityResult tells the returning pickers apart by them, handling NAME_CHOOSE on its own
     * and the other five in its switch.
     */
    private static final int NAME_CHOOSE = 1;
    private static final int UNIT_CHOOSE = 21;
    private static final int PIAOJU_CHOOSE = 22;
    private static final int ZHILIANG_CHOOSE = 23;
    private static final int YOUXIAOQI_CHOOSE = 24;
    private static final int GUIGE_CHOOSE = 25;
    private Dialog dialog, dialogTip;
    /**
     * The presenter is created with this activity as its view, so its results come back through
     * the EditDemandView callbacks below.
     */
    public EditDemandPresenter presenter = new EditDemandPresenter(this);

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_edit_demand);
    }


    /**
     * A confirmation replaces the plain back action. Only the negative button finishes the
     * activity; the positive button's listener does nothing more, so the edit stays open.
     */
    @Override
    public void back(View view) {
        final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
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
        tv_name = findViewById(R.id.tv_name);
        tv_size = findViewById(R.id.tv_size);
        tv_place = findViewById(R.id.tv_place);
        btn_release = findViewById(R.id.btn_release);
        et_num = findViewById(R.id.et_num);
        et_detail = findViewById(R.id.et_detail);
        et_tel = findViewById(R.id.et_tel);
        et_contact = findViewById(R.id.et_contact);
        group_num = findViewById(R.id.group_num);
        group_price = findViewById(R.id.group_price);
        group_place = findViewById(R.id.group_place);
        group_store = findViewById(R.id.group_store);
        ll_price = findViewById(R.id.ll_price);
        et_price = findViewById(R.id.et_price);
        tv_unit = findViewById(R.id.tv_unit);
        tv_change = findViewById(R.id.tv_change);
        tv_store = findViewById(R.id.tv_store);
        store_change = findViewById(R.id.store_change);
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
        // The progress dialog is built here, so showProgress and hideProgress depend on this
        // method having run first. The demand id read from the intent is the same extra that
        // getParams_2 later sends as "id".
        dialog = ProgressBarUtils.build(this);
        et_tel.setText(SharedPreferencesUtils.getInstance(mContext).get("mobile"));
        et_contact.setText(SharedPreferencesUtils.getInstance(mContext).get("contact"));
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("did", getIntent().getStringExtra("id"));
        presenter.demandDetail(map);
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
        // Checking radio_num shows the quantity and unit inputs and clears dahuo. Checking
        // radio_dahuo hides them, and getParams_2 then sends num "0" and an empty unit.
        group_num.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_num:
                        dahuo = false;
                        et_num.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_dahuo:
                        dahuo = true;
                        et_num.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // radio_luojia shows the price row. radio_mianyi hides it, and getParams_2 then sends an
        // empty price.
        group_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_luojia:
                        mianyi = false;
                        ll_price.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_mianyi:
                        mianyi = true;
                        ll_price.setVisibility(View.GONE);
                        break;
                }
            }
        });

    }

    //初始化监听
    private void groupListener() {
        // groupListener is only called at the end of showSuccess, after the saved radio states
        // have been checked. This way the restore does not reset origin to the defaults or open a
        // region pop-up.
        group_place.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_jiaoguang:
                        originType = "1";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_jinkou:
                        originType = "2";
                        ll_place.setVisibility(View.GONE);
                        break;
                    // Each time this radio is chosen, the type becomes "3" and origin is reset to
                    // the fixed code and area text. The picker then opens so the user can narrow
                    // it down; closing the picker without a choice keeps those defaults.
                    case R.id.radio_sheng:
                        ll_place.setVisibility(View.VISIBLE);
                        originType = "3";
                        originCode = "3416";
                        origin = "安徽省亳州市";
                        tv_place.setText(origin);
                        cityChoose();
                        break;
                }
            }
        });
        group_store.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    // The unrestricted choice sets supply_code to "0" and supply_area to empty.
                    // The province choice sets a fixed default code and text, then opens the
                    // storage picker.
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
                }
            }
        });
    }

    /**
     * These hold the codes and names of the chosen origin, category and product. onActivityResult,
     * the pickers and showSuccess fill them in, and getParams_2 reads them.
     */
    private String origin = "", originCode = "", originType = "", sorts = "", sortsCode = "", name = "", nameCode = "";


    @Override
    public void onClick(View v) {
        // One Intent is built for every click, but only the branches that launch a picker use it.
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_tip:
                showTipDialog();
                break;
            case R.id.tv_name:
                intent.setClass(this, MedicineChooseActivity.class);
                startActivityForResult(intent, NAME_CHOOSE);
                break;
            case R.id.tv_size:
                // The spec list is loaded per product, so a spec can only be picked after a
                // product has supplied nameCode.
                if ("".equals(nameCode) | (nameCode == null)) {
                    ToastUtils.longToast(this, "请先选择品名");
                } else {
                    intent.setClass(this, ChooseAttrActivity.class);
                    intent.putExtra("title", "规格选择");
                    intent.putExtra("id", nameCode);
                    startActivityForResult(intent, GUIGE_CHOOSE);
                }

                break;
            case R.id.tv_unit:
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
                // The checks run in order and stop at the first empty field, so only one toast
                // shows at a time. Quantity, price and the optional fields are not checked before
                // demandEdit is called.
                if (tv_name.getText().toString().equals("")) {
                    ToastUtils.longToast(mContext, "请选择品名");
                } else if (tv_size.getText().toString().equals("")) {
                    ToastUtils.longToast(mContext, "请选择规格");
                } else if (et_contact.getText().toString().equals("")) {
                    ToastUtils.longToast(mContext, "请输入联系人");
                } else if (et_tel.getText().toString().equals("")) {
                    ToastUtils.longToast(mContext, "请输入手机号");
                } else {
                    presenter.demandEdit(getParams_2());
                }

                break;
        }
    }

    /**
     * 温馨提示
     */
    private TextView tv_finish;
    private TextView store_change;

    private void showTipDialog() {
        // A new tip dialog is inflated on every tap. Its finish label only dismisses it.
        dialogTip = new Dialog(this, R.style.tip_dialog);
        //引入新的布局
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_tip, null);
        //将自己想要的布局设置给dialog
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
        // With centre gravity, this moves the dialog 80 pixels vertically away from the centre.
        lp.y = -80; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }

    /**
     * 编辑需求的提交参数
     */
    private Map<String, String> getParams_2() {
        // This is the edit request. The id comes from the intent, uid and token come from shared
        // preferences, and the rest come from the form state.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("id", getIntent().getStringExtra("id"));
        map.put("s_type", "1");
        map.put("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(this).get("token", ""));
        map.put("cid", sortsCode);
        map.put("cn", sorts);
        map.put("gid", nameCode);
        map.put("gn", name);
        map.put("aid", attr_id);
        map.put("an", attr_name);
        // When dahuo is true, num goes out as "0". showSuccess reads "0" or "-1" back as the bulk
        // state, so a saved bulk demand reloads with radio_dahuo checked.
        map.put("num", dahuo ? "0" : et_num.getText().toString());
        map.put("unit", dahuo ? "" : tv_unit.getText().toString());
        map.put("price", mianyi ? "" : et_price.getText().toString());
        // A tag is set only when a picker returns a result. showSuccess fills in text but no tag,
        // so these ids are sent only for choices made in this session.
        if (tv_piaoju.getTag() != null) {
            map.put("pjid", tv_piaoju.getTag().toString());
        }
        if (tv_zhiliang.getTag() != null) {
            map.put("zlid", tv_zhiliang.getTag().toString());
        }
        if (tv_youxiaoqi.getTag() != null) {
            map.put("days", tv_youxiaoqi.getTag().toString());
        }

        map.put("o_type", originType);
        map.put("o_code", originCode);
        map.put("o_area", origin);

        // Example: after the unrestricted radio, supply_code is "0", so s_code "0" and an empty
        // s_area are sent. While it is still empty, neither key is sent.
        if (!(supply_code.equals(""))) {
            map.put("s_code", supply_code);
            map.put("s_area", supply_area);
        }
        map.put("contacts", et_contact.getText().toString());
        map.put("mobile", et_tel.getText().toString());
        map.put("qq", et_qq.getText().toString());
        map.put("details", et_detail.getText().toString());
        return map;
    }

    /**
     * 选择地区 产地
     */
    private void cityChoose() {
        // The origin picker opens at the bottom of the screen with a fixed default province and
        // city. The listener resolves the most specific code it can.
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_place, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                origin = province + city + area;
                originType = "3";

                // The city code is looked up in a map keyed by the province code, and the area
                // code in a map keyed by the city code. Example: if the city is chosen but the
                // area is empty, originCode ends up as the city's code.
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                originCode = code;
                if (city != null && (!city.equals(""))) {
                    String code2 = mChangeAddressPopwindow.codeCity.get(code)
                            .get(city);
                    originCode = code2;
                    if (area != null && (!area.equals(""))) {
                        String code3 = mChangeAddressPopwindow.codeArea.get(code2)
                                .get(area);
                        originCode = code3;
                    }
                }
                tv_place.setText(origin);
            }
        });
    }

    //选择地区
    private void cityChooseSupply() {
        // This mirrors cityChoose, but writes supply_code and supply_area and opens centred on
        // tv_store. It also leaves originType unchanged.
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
                if (city != null && (!city.equals(""))) {
                    String code2 = mChangeAddressPopwindow.codeCity.get(code)
                            .get(city);
                    supply_code = code2;
                    if (area != null && (!area.equals(""))) {
                        String code3 = mChangeAddressPopwindow.codeArea.get(code2)
                                .get(area);
                        supply_code = code3;
                    }
                }
                tv_store.setText(supply_area);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new name clears the spec, because the spec list depends on nameCode. This request
        // code matches no case in the switch below.
        if (RESULT_OK == resultCode && NAME_CHOOSE == requestCode) {
            // The spec text is cleared, but attr_id and attr_name keep their old values until a
            // new spec is picked.
            tv_size.setText("");
            tv_name.setText(data.getStringExtra("name"));
            name = data.getStringExtra("name");
            nameCode = data.getStringExtra("nameCode");
            sorts = data.getStringExtra("sorts");
            sortsCode = data.getStringExtra("sortsCode");
        }
        // Every picker returns its display text as "value" and its id as "i". The id is stored as
        // the view's tag, which is where getParams_2 reads it from.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                //选择单位类型
                case UNIT_CHOOSE:
                    tv_unit.setText(data.getStringExtra("value"));
                    tv_unit.setTag(data.getStringExtra("i"));
                    break;
                //选择票据
                case PIAOJU_CHOOSE:
                    tv_piaoju.setText(data.getStringExtra("value"));
                    tv_piaoju.setTag(data.getStringExtra("i"));
                    break;
                //选择质量
                case ZHILIANG_CHOOSE:
                    tv_zhiliang.setText(data.getStringExtra("value"));
                    tv_zhiliang.setTag(data.getStringExtra("i"));
                    break;
                //选择有效期
                case YOUXIAOQI_CHOOSE:
                    tv_youxiaoqi.setText(data.getStringExtra("value"));
                    tv_youxiaoqi.setTag(data.getStringExtra("i"));
                    break;
                //规格选择
                case GUIGE_CHOOSE:
                    // The spec picker returns "id" and "name" instead of "value" and "i". The name
                    // is both shown and sent as "an".
                    tv_size.setText(data.getStringExtra("name"));
                    attr_id = data.getStringExtra("id");
                    attr_name = data.getStringExtra("name");
                    break;
            }
        }
    }

    @Override
    public void releaseSuccess(String msg) {
        // A successful edit offers only a confirm button, and that button closes the screen.
        final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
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
        // The failure dialog's button has no action, so the screen stays open for another try.
        final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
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
        // Checking the showing state first means repeated calls from the presenter neither show
        // the dialog twice nor dismiss it twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void showSuccess(DemandEditBean bean) {
        // The radio buttons are looked up here only to restore the saved state. The group_num and
        // group_price listeners set in initListeners react to these setChecked calls and update
        // dahuo, mianyi and visibility.
        RadioButton radio_jiaoguang = findViewById(R.id.radio_jiaoguang);
        RadioButton radio_jinkou = findViewById(R.id.radio_jinkou);
        RadioButton radio_sheng = findViewById(R.id.radio_sheng);

        RadioButton radio_mianyi = findViewById(R.id.radio_mianyi);
        RadioButton radio_luojia = findViewById(R.id.radio_luojia);

        RadioButton radio_buxian = findViewById(R.id.radio_buxian);
        RadioButton sradio_sheng = findViewById(R.id.sradio_sheng);

        name = bean.gn;
        nameCode = bean.gid;
        sorts = bean.cn;
        sortsCode = bean.cid;
        attr_id = bean.aid;
        attr_name = bean.an;
        tv_name.setText(name);
        tv_size.setText(bean.an);
        // "0" and "-1" both count as bulk, so in that case the quantity and unit fields are not
        // filled.
        if (bean.num.equals("0") | bean.num.equals("-1")) {
            RadioButton radio_dahuo = findViewById(R.id.radio_dahuo);
            radio_dahuo.setChecked(true);
        } else {
            RadioButton radio_num = findViewById(R.id.radio_num);
            radio_num.setChecked(true);
            et_num.setText(bean.num);
            tv_unit.setText(bean.unit);
        }
        tv_piaoju.setText(bean.ticket);
        tv_zhiliang.setText(bean.standard);
        tv_youxiaoqi.setText(bean.valid_days);
        et_contact.setText(bean.contacts);
        et_tel.setText(bean.mobile);
        et_qq.setText(bean.qq);
        et_detail.setText(bean.details);

        //地区选择
        if (bean.o_type.equals("1")) {
            radio_jiaoguang.setChecked(true);
        } else if (bean.o_type.equals("2")) {
            radio_jinkou.setChecked(true);
        } else {
            // Any o_type other than "1" or "2" is treated as a specific area and shows o_area. The
            // origin, originCode and originType fields are not set here.
            radio_sheng.setChecked(true);
            ll_place.setVisibility(View.VISIBLE);
            tv_place.setText(bean.o_area);
        }
        // The storage area text decides the radio. Any value other than the unrestricted one shows
        // the stored area text, while supply_code stays unchanged.
        if (bean.s_area.equals("不限")) {
            radio_buxian.setChecked(true);
        } else {
            sradio_sheng.setChecked(true);
            store_place.setVisibility(View.VISIBLE);
            tv_store.setText(bean.s_area);
        }
        // A stored price of exactly "0.00" restores radio_mianyi. Any other string, even "0",
        // checks radio_luojia and puts that price in the input.
        if (bean.price.equals("0.00")) {
            radio_mianyi.setChecked(true);
        } else {
            radio_luojia.setChecked(true);
            et_price.setText(bean.price);
        }
        // Attaching the listeners last keeps the restored states above from running the
        // default-and-picker logic in groupListener.
        groupListener();
    }

    @Override
    public void showFail(String msg) {
        // Failure to load details only shows a toast, so the form keeps the contact values filled
        // in by initData.
        ToastUtils.longToast(mContext, msg);
    }
}
