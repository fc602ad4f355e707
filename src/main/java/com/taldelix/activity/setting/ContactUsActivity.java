/*
 * Shows the app version, taken from the launching intent's "version" extra or else from
 * getVersionName, and offers a call to the support line.
 */
package com.taldelix.activity.setting;

import android.view.View;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

public class ContactUsActivity extends BaseActivity {
    private TextView tv_version;
    private String version;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_contact_us);
    }

    @Override
    public void initViews() {
        tv_version = findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        version = getIntent().getStringExtra("version");
        // Falls back to the installed version when no extra was passed; for example, "1.2" is
        // displayed as "V1.2".
        if (version == null) {
            version = getVersionName();
        }
        tv_version.setText("V" + version);
    }

    @Override
    public void initListeners() {

    }

    public void call(View view) {
        // The number is fixed in code and passed unchanged to callPhone.
        callPhone("400-123-4567");

    }
}
