package com.taldelix.mvp.company.ui;

import android.app.Activity;

import butterknife.OnClick;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.CompanyAuthenticationActivity;
import com.taldelix.mvp.company.CompanyPicActivity;

/**
 * Tells that the company certification is under review. Its one action closes it together with the
 * certification form screens it was submitted from, if they are still open.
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
        for (Activity activity : allActivity) {
            if (activity instanceof CompanyPicActivity || activity instanceof CompanyAuthenticationActivity) {
                activity.finish();
            }
        }
        finish();
    }
}
