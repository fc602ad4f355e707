/*
 * Fills the about screen's version line with "V" and the version name from BaseActivity's
 * getVersionName.
 */
package com.taldelix.activity.setting;

import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

/**
 * 关于我们：显示已安装的版本号。
 */
public class AboutUsActivity extends BaseActivity {
    private TextView tv_version;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initViews() {
        tv_version = findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        // For example, a version name of 2.3 shows as 当前版本：V2.3.
        tv_version.setText("当前版本：V" + getVersionName());
    }

    @Override
    public void initListeners() {

    }
}
