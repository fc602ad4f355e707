/*
 * Shows the result of a successful withdrawal: the "bank" and "money" extras from the starting
 * Intent appear as a tail-number line and an amount in yuan, and tapping tv_finish closes the
 * screen.
 */
package com.taldelix.activity.cash;

import android.view.View;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

public class CashSuccessActivity extends BaseActivity {
    private TextView tv_bank, tv_money, tv_finish;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_cash_success);
    }

    @Override
    public void initViews() {
        tv_bank = findViewById(R.id.tv_bank);
        tv_money = findViewById(R.id.tv_money);
        tv_finish = findViewById(R.id.tv_finish);
    }

    @Override
    public void initData() {
        String bank = getIntent().getStringExtra("bank");
        String money = getIntent().getStringExtra("money");
        // A missing extra appears as the word "null" here, because Java string concatenation turns
        // a null into that text.
        tv_bank.setText("尾号 " + bank);
        tv_money.setText(money + "元");

    }

    @Override
    public void initListeners() {
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
