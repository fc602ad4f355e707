/*
 * Shows the signed-in company's profile. Each time the activity starts, it posts the saved uid and
 * token to the presenter, with clientType and op set to "1". The presenter's callbacks fill the
 * text fields and logo, or toast a failure message. The edit button opens CompanyInfoEditActivity;
 * because loading runs in onStart, coming back from that screen fetches the profile again.
 */
package com.taldelix.mvp.company.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.CompanyInfoBean;
import com.taldelix.mvp.company.contract.CompanyInfoContract;
import com.taldelix.mvp.company.presenter.CompanyInfoPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CompanyInfoActivity extends BaseActivity implements CompanyInfoContract.CompanyInfoView {

    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_company_type)
    TextView tvCompanyType;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_pic1)
    ImageView ivPic1;
    @BindView(R.id.iv_pic2)
    ImageView ivPic2;
    @BindView(R.id.iv_pic3)
    ImageView ivPic3;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.tv_type)
    TextView tvType;

    /**
     * Built with this activity as its view, so loadSuccess, loadFail and the progress methods
     * below receive its results.
     */
    private CompanyInfoPresenter presenter = new CompanyInfoPresenter(this);
    private Dialog dialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_company_info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "1");
        params.put("uid", LoginUtils.getUid(mContext));
        params.put("token", LoginUtils.getToken(mContext));
        params.put("op", "1");
        presenter.loadInfo(params);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Starts the edit screen without passing any data in the intent.
     */
    @OnClick(R.id.tv_edit)
    public void onViewClicked() {
        Intent intent = new Intent(this, CompanyInfoEditActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog is created once and reused; the isShowing check keeps repeated calls from showing
     * it twice.
     */
    @Override
    public void progressShow() {
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing if no dialog exists yet or it is already hidden.
     */
    @Override
    public void progressHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void loadSuccess(CompanyInfoBean bean) {
        // The logo path from the bean is appended to IMG_IP to form the address Glide loads.
        Glide.with(mContext).load(Constants.IMG_IP + bean.logo_url).into(ivLogo);
        tvCompanyName.setText(bean.company_name);
        tvCompanyType.setText(bean.enterprise);
        tvContact.setText(bean.contacts);
        tvTel.setText(bean.mobile);
        tvPhone.setText(bean.telephone);
        tvAddress.setText(bean.address);
        tvNotice.setText(bean.notice);
        tvIntroduction.setText(bean.memos);
        tvType.setText(bean.bus_type);
    }

    /**
     * Only toasts the message; the fields keep whatever the last successful load set.
     */
    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }
}
