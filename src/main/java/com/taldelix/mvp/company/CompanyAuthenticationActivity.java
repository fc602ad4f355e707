/*
 * Drives the company certification form. When the launching intent's edit extra is "0", it asks
 * the presenter for saved details and loadSuccess fills the views; otherwise it starts from an
 * empty bean. Radio listeners, the address popup and the date pickers keep the form's derived
 * state in fields (validDate, certificNum, supply_area, supply_code) rather than in views.
 * Pressing next checks the required inputs, copies the view values and that state into the bean,
 * and hands the bean plus certificNum to CompanyPicActivity, so the bean must stay passable as an
 * intent extra.
 */
package com.taldelix.mvp.company;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.contract.CompanyAuthenticationContract;
import com.taldelix.mvp.company.presenter.CompanyAuthenticationPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CompanyAuthenticationActivity extends BaseActivity implements CompanyAuthenticationContract.CompanyAuthenticationView {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_phone2)
    EditText etPhone2;
    @BindView(R.id.tv_regis_date)
    TextView tvRegisDate;
    @BindView(R.id.group_valid)
    RadioGroup groupValid;
    @BindView(R.id.radio_changqi)
    RadioButton radioChangqi;
    @BindView(R.id.radio_date)
    RadioButton radioDate;
    @BindView(R.id.tv_valid_date)
    TextView tvValidDate;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.et_business)
    EditText etBusiness;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.group_certificates)
    RadioGroup groupCertificates;
    @BindView(R.id.radio3)
    RadioButton radio3;
    @BindView(R.id.radio1)
    RadioButton radio1;
    DatePicker startPicker;
    private int validDay;
    private int validMonth;
    private int validYear;
    /**
     * The presenter is built with this activity as its view, so detail requests answer through
     * loadSuccess or loadFail.
     */
    private CompanyAuthenticationPresenter presenter = new CompanyAuthenticationPresenter(this);
    /**
     * Encodes the bl_valid_date value that gets submitted. "0" means long-term, and "-1" means the
     * dated option is chosen but no date has been picked. Any other value is the picked date as
     * whole seconds since the epoch, in text.
     */
    private String validDate = "0";
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Number of certificate images the next screen collects: 1 by default and for radio3, 3 for
     * radio1. It also decides bl_type on submit.
     */
    private int certificNum = 1;
    /**
     * Text and administrative code of the chosen address. Both stay empty until the popup returns
     * a choice or loaded details fill them.
     */
    private String supply_area = "", supply_code = "";
    /**
     * Draft carried to the picture screen. It stays null until initData or loadSuccess sets it,
     * which is why submit creates one if it is still missing.
     */
    private CompanyAuthenticationBean bean;

    /**
     * Back navigation asks for confirmation first. The button wired as negative calls finish,
     * while the positive one only closes the dialog and leaves the form as it is.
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
    public void setContentView() {
        setContentView(R.layout.activity_company_authentication);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Only an edit extra of exactly "0" loads existing details; a missing extra or any other
        // value starts a blank draft.
        String edit = getIntent().getStringExtra("edit");
        if ("0".equals(edit)) {
            // The detail request sends fixed clientType and st values together with the logged-in
            // user's uid and token.
            Map<String, String> map = new HashMap<>();
            map.put("clientType", "1");
            map.put("st", "2");
            map.put("uid", LoginUtils.getUid(mContext));
            map.put("token", LoginUtils.getToken(mContext));
            presenter.loadDetail(map);
        } else {
            bean = new CompanyAuthenticationBean();
        }
    }

    @Override
    public void initListeners() {
        groupValid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing long-term resets validDate to "0" and hides the date. Choosing the
                // dated option sets "-1" and shows the date, so a timestamp picked earlier is
                // dropped and must be picked again.
                switch (i) {
                    case R.id.radio_changqi:
                        validDate = "0";
                        tvValidDate.setVisibility(View.GONE);
                        break;
                    case R.id.radio_date:
                        validDate = "-1";
                        tvValidDate.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        groupCertificates.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio3:
                        certificNum = 1;
                        break;
                    case R.id.radio1:
                        certificNum = 3;
                        break;
                }
            }
        });
    }

    @OnClick({R.id.tv_valid_date, R.id.tv_address, R.id.iv_close, R.id.tv_regis_date, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_valid_date:
                validTimePicker();
                break;
            case R.id.tv_address:
                cityChooseSupply();
                break;
            case R.id.iv_close:
                // Hides the tip banner for this screen only; nothing records the choice.
                findViewById(R.id.ll_tip).setVisibility(View.GONE);
                break;
            case R.id.tv_regis_date:
                regisTimePicker();
                break;
            case R.id.tv_next:
                // Each check stops at the first empty required field and shows a single toast. The
                // phone fields and the validity date are not part of these checks.
                if (etName.getText().toString().trim().equals("")) {
                    ToastUtils.onlyToast(mContext, "请输入法人姓名");
                    break;
                }
                if (tvRegisDate.getText().toString().trim().equals("")) {
                    ToastUtils.onlyToast(mContext, "请选择注册日期");
                    break;
                }
                if (tvAddress.getText().toString().trim().equals("")) {
                    ToastUtils.onlyToast(mContext, "请选择住所");
                    break;
                }
                if (etAddressDetail.getText().toString().trim().equals("")) {
                    ToastUtils.onlyToast(mContext, "请输入详细地址");
                    break;
                }
                if (etName.getText().toString().trim().equals("")) {
                    ToastUtils.onlyToast(mContext, "请输入法人姓名");
                    break;
                }
                if (etBusiness.getText().toString().trim().equals("")) {
                    ToastUtils.onlyToast(mContext, "请输入经营范围");
                    break;
                }
                if (etMoney.getText().toString().trim().equals("")) {
                    ToastUtils.onlyToast(mContext, "请输入注册资金");
                    break;
                }
                if (bean == null) bean = new CompanyAuthenticationBean();
                // bl_type is "0" for the three-certificate choice and "1" for the single one;
                // loadSuccess maps it back the same way.
                bean.bl_type = certificNum == 3 ? "0" : "1";
                bean.bl_reg_capital = etMoney.getText().toString();
                bean.bl_busi_scope = etBusiness.getText().toString();
                bean.bl_origin_code = supply_code;
                bean.bl_origin_area = supply_area;
                bean.bl_address = etAddressDetail.getText().toString();
                bean.bl_reg_date = tvRegisDate.getText().toString();
                bean.bl_valid_date = validDate;
                bean.contacts = etName.getText().toString();
                // The landline is the area part and the number joined by a hyphen. With both boxes
                // empty the result is just "-", which is cleared to an empty string so loadSuccess
                // skips splitting it.
                bean.telephone = etPhone.getText().toString() + "-" + etPhone2.getText().toString();
                if (bean.telephone.equals("-")) bean.telephone = "";
                bean.mobile = etTel.getText().toString();
                Intent intent = new Intent(this, CompanyPicActivity.class);
                intent.putExtra("certificNum", certificNum);
                // The same bean object, including any image fields it came with, travels with
                // certificNum so the next screen knows how many pictures to collect.
                intent.putExtra("bean", bean);
                startActivity(intent);
                break;
        }
    }

    private void cityChooseSupply() {
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        // The popup opens preset to a fixed province and city with no area.
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tvAddress, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                // The shown address is province, city and area concatenated. The code is refined
                // step by step: supply_code ends as the area code when an area is chosen, the city
                // code when only a city is, and otherwise the province code.
                supply_area = province + city + area;
                String p;
                p = mChangeAddressPopwindow.codeProvince.get(province);
                supply_code = p;
                if (city == null || city == "") {
                } else {
                    String c;
                    // City codes are keyed under the province code and area codes under the city
                    // code, so each lookup needs the previous step's result.
                    c = mChangeAddressPopwindow.codeCity.get(p).get(city);
                    supply_code = c;
                    if (area == null || area == "") {
                    } else {
                        String a;
                        a = mChangeAddressPopwindow.codeArea.get(c).get(area);
                        supply_code = a;
                    }
                }
                tvAddress.setText(supply_area);
            }
        });
    }

    public void regisTimePicker() {
        // Calendar months are zero-based while the picker uses 1 to 12, hence the +1. The range
        // runs from the start of 1970 up to today and opens on today, so a registration date
        // cannot be in the future.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // startPicker is replaced on every call and is shared with validTimePicker.
        startPicker = new DatePicker(mActivity);
        startPicker.setCanceledOnTouchOutside(true);
        startPicker.setUseWeight(true);
        startPicker.setTopPadding(ConvertUtils.toPx(mActivity, 10));
        startPicker.setRangeEnd(mYear, mMonth, mDay);
        startPicker.setRangeStart(1970, 1, 1);
        startPicker.setSelectedItem(mYear, mMonth, mDay);
        startPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tvRegisDate.setText(year + "-" + month + "-" + day);
            }
        });
        startPicker.show();
    }

    public void validTimePicker() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        startPicker = new DatePicker(mActivity);
        startPicker.setCanceledOnTouchOutside(true);
        startPicker.setUseWeight(true);
        startPicker.setTopPadding(ConvertUtils.toPx(mActivity, 10));
        // Validity dates run from today to the last day of the year fifty years ahead, opening on
        // today.
        startPicker.setRangeEnd(mYear + 50, 12, 31);
        startPicker.setRangeStart(mYear, mMonth, mDay);
        startPicker.setSelectedItem(mYear, mMonth, mDay);
        startPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                validYear = Integer.parseInt(year);
                validMonth = Integer.parseInt(month);
                validDay = Integer.parseInt(day);
                Calendar calendar = Calendar.getInstance();
                // The picked month goes back to zero-based, so month "3" becomes index 2. Only
                // year, month and day are set, so the time of day stays the current one. Dividing
                // the milliseconds by 1000 gives epoch seconds.
                calendar.set(validYear, validMonth - 1, validDay);
                long time = calendar.getTimeInMillis();
                long mills = time / 1000;
                validDate = String.valueOf(mills);
                // The view shows readable year-month-day text while validDate keeps the seconds
                // value that gets submitted.
                tvValidDate.setText(year + "-" + month + "-" + day);
            }
        });
        startPicker.show();
    }

    @Override
    public void loadSuccess(CompanyAuthenticationBean bean) {
        // Keeping the loaded bean carries its untouched fields, such as image names, on to the
        // picture screen.
        this.bean = bean;
        etName.setText(bean.contacts);
        etTel.setText(bean.mobile);
        // A stored landline such as "12-34" splits into "12" and "34"; without a hyphen the second
        // box is emptied.
        if (!bean.telephone.equals("")) {
            String[] ss = bean.telephone.split("-");
            etPhone.setText(ss[0]);
            etPhone2.setText(ss.length > 1 ? ss[1] : "");
        }
        tvRegisDate.setText(bean.bl_reg_date);
        // A "0" validity means long-term. Any other stored value is read as year-month-day text
        // and converted to epoch seconds, as validTimePicker does. validDate is assigned after
        // checking radioDate so that the listener's "-1" does not remain.
        if (bean.bl_valid_date.equals("0")) {
            validDate = "0";
            radioChangqi.setChecked(true);
        } else {
            radioDate.setChecked(true);
            String[] ss = bean.bl_valid_date.split("-");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2]));
            long time = calendar.getTimeInMillis();
            long mills = time / 1000;
            validDate = String.valueOf(mills);
            tvValidDate.setText(bean.bl_valid_date);
        }
        tvAddress.setText(bean.bl_origin_area);
        supply_area = bean.bl_origin_area;
        // Restoring both the address text and its code lets an untouched address pass validation
        // and be submitted unchanged.
        supply_code = bean.bl_origin_code;
        etAddressDetail.setText(bean.bl_address);
        etBusiness.setText(bean.bl_busi_scope);
        etMoney.setText(bean.bl_reg_capital);
        // bl_type "0" selects radio1, the three-certificate choice; any other value selects
        // radio3.
        if (bean.bl_type.equals("0")) {
            radio1.setChecked(true);
        } else {
            radio3.setChecked(true);
        }
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }
}
