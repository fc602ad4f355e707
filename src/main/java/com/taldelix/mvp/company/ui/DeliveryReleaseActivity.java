/*
 * Collects a delivery listing's start and end places, vehicle type, contact, phone and remarks,
 * and sends them to DeliveryReleasePresenter, acting as its view. When the launching intent
 * carries an "id" extra, the presenter is first asked for that record and loadSuccess fills the
 * form from it; otherwise id stays empty. Places are picked in ChangeAddressPopwindow, which
 * yields a display name and a region code that are kept in paired fields. The type comes back from
 * DeliveryTypeActivity through onActivityResult under request code 1. The presenter reports back
 * through the progress, release and load callbacks.
 */
package com.taldelix.mvp.company.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.CompanyDeliveryBean;
import com.taldelix.mvp.company.contract.DeliveryReleaseContract;
import com.taldelix.mvp.company.presenter.DeliveryReleasePresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.util.HashMap;
import java.util.Map;

public class DeliveryReleaseActivity extends BaseActivity implements DeliveryReleaseContract.DeliveryReleaseView {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_begin)
    TextView tvBegin;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_marks)
    EditText etMarks;
    @BindView(R.id.tv_save)
    TextView tvSave;
    /**
     * Default start place sent on save when nothing is picked; the picker and loadSuccess always
     * replace the code and the name together.
     */
    private String origin_code = "0", origin_area = "全国";
    private String end_code = "0", end_area = "全国";
    /**
     * Empty until a type is picked or loaded; then holds the position string returned by
     * DeliveryTypeActivity or the loaded bean's type.
     */
    private String type = "";
    private Dialog dialog;
    private DeliveryReleasePresenter presenter = new DeliveryReleasePresenter(this);
    /**
     * An empty id goes with a new listing and a non-empty id with an edit, since save sends "id"
     * in both cases.
     */
    private String id = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_delivery_release);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void back(View view) {
        AlertDialog alertDialog = new AlertDialog(this).builder().setTitle("提示");
        alertDialog.setMsg("是否放弃此次操作");
        alertDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alertDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialog.show();
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, so the else branch swaps null for
        // an empty string before save puts it into the request map.
        id = getIntent().getStringExtra("id");
        if (id != null){
            Map<String,String> map = new HashMap<>();
            map.put("uid", LoginUtils.getUid(mContext));
            map.put("token", LoginUtils.getToken(mContext));
            map.put("clientType","1");
            map.put("id",id);
            // The detail arrives later in loadSuccess, which overwrites whatever the form holds at
            // that moment.
            presenter.loadDetail(map);
            tvTitle.setText("编辑物流");
        }else {
            id = "";
        }
    }

    @Override
    public void initListeners() {

    }


    @OnClick({R.id.tv_type, R.id.tv_save, R.id.tv_end, R.id.tv_begin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                Intent intent = new Intent(this, DeliveryTypeActivity.class);
                // Request code 1 must match the case in onActivityResult, or the picked type is
                // dropped.
                startActivityForResult(intent,1);
                break;
            case R.id.tv_save:
                // Sends the current field values as they stand, with no check here; both the place
                // names and their codes are included.
                Map<String,String> map = new HashMap<>();
                map.put("clientType","1");
                map.put("id",id);
                map.put("uid", LoginUtils.getUid(mContext));
                map.put("token", LoginUtils.getToken(mContext));
                map.put("begin",origin_code);
                map.put("begin_area",origin_area);
                map.put("end",end_code);
                map.put("end_area",end_area);
                map.put("type",type);
                map.put("desc",etMarks.getText().toString());
                map.put("contacts",etContact.getText().toString());
                map.put("mobile",etTel.getText().toString());
                presenter.release(map);
                break;
            case R.id.tv_end:
                cityEndChoose();
                break;
            case R.id.tv_begin:
                cityBeginChoose();
                break;
            default:
                break;
        }
    }

    private void cityEndChoose() {
        // Hides the keyboard so it does not cover the wheel popup.
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        // Presets the wheels' initial selection; it does not change the stored place until the
        // listener fires.
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tvEnd, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area) {
                // The name joins all three levels, and the code narrows step by step: the province
                // code, then the city code looked up under the province code, then the area code
                // looked up under the city code. With a province and city picked and an empty
                // area, end_code ends as the city's code.
                end_area = province + city + area;
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                end_code = code;
                if (city != null && city != "") {
                    String code1 = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    end_code = code1;
                    if (area != null && area != "") {
                        String code2 = mChangeAddressPopwindow.codeArea.get(code1).get(area);
                        end_code = code2;
                    }
                }
                tvEnd.setText(end_area);
            }

        });

    }

    private void cityBeginChoose() {
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tvBegin, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area) {
                // Same narrowing as the end picker, written to the origin fields: the deepest
                // non-empty level picked decides origin_code.
                origin_area = province + city + area;
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                origin_code = code;
                if (city != null && city != "") {
                    String code1 = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    origin_code = code1;
                    if (area != null && area != "") {
                        String code2 = mChangeAddressPopwindow.codeArea.get(code1).get(area);
                        origin_code = code2;
                    }
                }
                tvBegin.setText(origin_area);
            }

        });

    }

    @Override
    public void progressShow() {
        // One dialog is built lazily and reused; the isShowing check keeps repeated progressShow
        // calls from showing it twice.
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        // The null check covers progressHide arriving before any progressShow has built the
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void releaseFail(String msg) {
        // Not cancelable, so the failure message must be dismissed with its button; the activity
        // stays open so the form can be corrected and saved again.
        AlertDialog dialog2 = new AlertDialog(this).builder().setTitle("提示");
        dialog2.setCancelable(false);
        dialog2.setMsg(msg);
        dialog2.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog2.show();

    }

    @Override
    public void releaseSuccess(String msg) {
        ToastUtils.onlyToast(mContext,msg);
        // Closing on success returns to the screen that opened this one.
        finish();
    }

    @Override
    public void loadSuccess(CompanyDeliveryBean bean) {
        // The codes and type are restored along with the visible text, so saving an unchanged edit
        // resends the loaded values instead of the defaults.
        tvBegin.setText(bean.begin_area);
        origin_area = bean.begin_area;
        origin_code = bean.begin;

        tvEnd.setText(bean.end_area);
        end_area = bean.end_area;
        end_code = bean.end;

        tvType.setText(bean.type_name);
        type = bean.type;

        etContact.setText(bean.contacts);

        etTel.setText(bean.mobile);

        etMarks.setText(bean.desc);
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Only RESULT_OK is read; backing out of the type screen leaves the current type
                // and label as they were.
                if (resultCode == RESULT_OK){
                    type = data.getStringExtra("typeCode");
                    tvType.setText(data.getStringExtra("type"));
                }
                break;
            default:
                break;
        }
    }
}
