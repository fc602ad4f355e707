/*
 * Creates or edits a test release form and submits it through TestReleasePresenter. initData
 * checks the "id" extra: with an id it asks the presenter for the entry, and loadSuccess fills the
 * form and the hidden fields; without one, the form starts empty as a new entry. Test items come
 * back from TestMethodActivity through onActivityResult, and the location comes from an address
 * picker popup. Save sends every field in one map to release. Success shows a toast and finishes,
 * while failure shows a dialog the user must close with its button.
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
import com.taldelix.mvp.company.TestListBean;
import com.taldelix.mvp.company.contract.TestReleaseContract;
import com.taldelix.mvp.company.presenter.TestReleasePresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.util.HashMap;
import java.util.Map;

public class TestReleaseActivity extends BaseActivity implements TestReleaseContract.TestReleaseView {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.et_agency_name)
    EditText etAgencyName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_marks)
    EditText etMarks;
    @BindView(R.id.tv_save)
    TextView tvSave;
    private TestReleasePresenter presenter = new TestReleasePresenter(this);

    /**
     * Test item codes, display names and custom text, filled from the loaded entry or from
     * TestMethodActivity's result and sent as "content" and "other" on save.
     */
    private String testCode = "", testName = "", other = "";
    /**
     * Location code and joined area name, set by the address picker or by the loaded entry.
     */
    private String origin_code = "", origin_area = "";
    /**
     * An empty string marks a new entry; save always sends this value as "id".
     */
    private String id = "";

    private Dialog dialog;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_release);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void back(View view) {
        com.adorkable.iosdialog.AlertDialog dialog = new com.adorkable.iosdialog.AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("是否放弃此次操作");
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        // A non-null id means an existing entry is being edited, so its details are fetched and
        // the title is changed.
        if(id!=null){
            Map<String,String> map = new HashMap<>();
            map.put("uid", LoginUtils.getUid(mContext));
            map.put("token",LoginUtils.getToken(mContext));
            map.put("clientType","1");
            map.put("id",id);
            presenter.loadDetail(map);
            tvTitle.setText("编辑检测");
        }else{
            // Null becomes an empty string so the save map can always put it.
            id = "";
        }
    }

    @Override
    public void initListeners() {

    }

    @OnClick({R.id.tv_address, R.id.tv_save, R.id.tv_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_content://检测项目
                Intent intent = new Intent(this, TestMethodActivity.class);
                // Request code 1 is the code that onActivityResult checks for the chosen test
                // items.
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_address://机构所在地
                cityBeginChoose();
                break;

            case R.id.tv_save://保存
                Map<String, String> map = new HashMap<>();
                map.put("clientType", "1");
                map.put("id",id);//如果id为空就是没有指定id
                map.put("uid", LoginUtils.getUid(mContext));
                map.put("token", LoginUtils.getToken(mContext));
                map.put("content", testCode);//测试项目代号
                map.put("other", other);//测试项目不存在的话就装在这里
                map.put("contacts", etContact.getText().toString().trim());//联系人
                map.put("mobile", etTel.getText().toString().trim());//手机号
                map.put("remarks", etMarks.getText().toString().trim());//备注
                map.put("agency_name", etAgencyName.getText().toString().trim());//机构名字
                map.put("origin_code", origin_code);//机构地址编码
                map.put("origin_area", origin_area);//机构所在地区
                // The detail address is sent untrimmed, unlike the other text fields.
                map.put("address", etAddressDetail.getText().toString());//机构详细地址文字
                presenter.release(map);
                break;
        }
    }

    private void cityBeginChoose() {
        // Hides the keyboard first so it does not cover the popup.
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        // Presets the picker's initial selection before it is shown.
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tvAddress,
                Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String town) {
                // The area name is the three names joined with no separators.
                origin_area = province + city + town;
                // origin_code ends as the most specific code available: first the province code,
                // then the city code looked up under that province code, then the town code looked
                // up under the city code. With a city but an empty town, the city code is kept.
                String provinceCode = mChangeAddressPopwindow.codeProvince
                        .get(province);
                origin_code = provinceCode;
                if (city != null && !city.isEmpty()) {
                    String cityCode = mChangeAddressPopwindow.codeCity
                            .get(provinceCode).get(city);
                    origin_code = cityCode;
                    if (town != null && !town.isEmpty()) {
                        String townCode = mChangeAddressPopwindow.codeArea
                                .get(cityCode).get(town);
                        origin_code = townCode;
                    }
                }
                tvAddress.setText(origin_area);
            }
        });
    }

    @Override
    public void progressShow() {
        if(dialog==null){
            // One dialog is built lazily and reused; the isShowing check stops a second show.
            dialog = ProgressBarUtils.build(this);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void releaseFail(String msg) {
        AlertDialog alertDialog = new AlertDialog(this).builder().setTitle("提示");
        // Not cancelable, so the message stays until its button is tapped.
        alertDialog.setCancelable(false);
        alertDialog.setMsg(msg);
        alertDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        alertDialog.show();
    }

    @Override
    public void releaseSuccess(String msg) {
        ToastUtils.onlyToast(mContext,msg);
        // When the screen was opened from TestListActivity, finishing returns there, and its
        // onStart reloads the list.
        finish();
    }

    @Override
    public void loadSuccess(TestListBean bean) {
        tvContent.setText(bean.content);
        // Copying the codes and custom text here lets a save without reselecting items resend the
        // stored values.
        testCode = bean.contentCode;
        testName = bean.content;
        other = bean.other;
        etAgencyName.setText(bean.agency_name);
        tvAddress.setText(bean.origin_area);
        origin_area = bean.origin_area;
        origin_code = bean.origin_code;
        etAddressDetail.setText(bean.address);
        etContact.setText(bean.contacts);
        etTel.setText(bean.mobile);
        etMarks.setText(bean.remarks);
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 1 is used, so backing out of the picker leaves the
        // current items unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {//选择的测试项目
            testCode = data.getStringExtra("code");
            testName = data.getStringExtra("name");
            other = data.getStringExtra("other");
            tvContent.setText(testName);
        }
    }
}
