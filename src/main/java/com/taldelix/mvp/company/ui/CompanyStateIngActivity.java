package com.taldelix.mvp.company.ui;

import butterknife.OnClick;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

/**
 * Tells that the company certification is under review; its one action closes the page.
 */
public class CompanyStateIngActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_company_state_ing);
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

    @OnClick(R.id.tv_finish)
    public void onViewClicked() {
        finish();
    }
}
