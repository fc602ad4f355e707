/*
 * Hosts a single FragmentNormalDemand, forwarding the launching intent's "h" and "name" extras to
 * it as arguments.
 */
package com.taldelix.mvp.demand.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

public class DemandListActivity extends BaseActivity {
    private int heigh;
    private String name;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_demand_list2);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // "h" falls back to 120 when the caller does not supply it.
        heigh = getIntent().getIntExtra("h",120);
        name = getIntent().getStringExtra("name");
        // If the container already holds a fragment, for example one restored after recreation, a
        // second one is not added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        final FragmentNormalDemand fragment_normal_demand = new FragmentNormalDemand();
        Bundle bundle = new Bundle();
        bundle.putInt("h",heigh);
        bundle.putString("name", name);
        fragment_normal_demand.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_container, fragment_normal_demand);
        fragmentTransaction.commit();
    }

    @Override
    public void initListeners() {

    }

}
