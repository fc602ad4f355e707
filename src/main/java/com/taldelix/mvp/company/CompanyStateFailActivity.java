/*
 * Shows the rejection remark passed in the "remark" extra and lets the user restart
 * authentication: tapping tv_company opens CompanyAuthenticationActivity with "edit" set to "0".
 */
package com.taldelix.mvp.company;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

public class CompanyStateFailActivity extends BaseActivity{


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_company_state_fail);
    }

    @Override
    public void initViews() {

    }

    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_company)
    TextView tvCompany;

    @Override
    public void initData() {
        String remark = getIntent().getStringExtra("remark");
        tvRemark.setText(remark);
    }

    @Override
    public void initListeners() {

    }

    /**
     * The authentication screen is started on top, and this screen stays in the back stack.
     */
    @OnClick(R.id.tv_company)
    public void onViewClicked() {
        Intent intent = new Intent(this, CompanyAuthenticationActivity.class);
        intent.putExtra("edit", "0");
        startActivity(intent);
    }
}
