/*
 * Hosts one supply list fragment under a title passed in the intent. A title of 供应信息 picks
 * FragmentSpotSupply and any other title picks FragmentOriginSupply; both receive the h and name
 * extras as arguments.
 */
package com.taldelix.mvp.supply.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

public class SupplyListActivity extends BaseActivity {
    private TextView tv_title;
    private int heigh;
    private String name;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_supply_list2);
    }

    @Override
    public void initViews() {
        tv_title=findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // h defaults to 120 when the extra is absent.
        heigh=getIntent().getIntExtra("h",120);
        name=getIntent().getStringExtra("name");
        String title=getIntent().getStringExtra("title");
        tv_title.setText(title);
        // When the container already holds a fragment, as after the activity is recreated, that
        // fragment is kept and no second copy is added.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        // The title extra must be present, since equals is called on it.
        if(title.equals("供应信息")){
            fragment=new FragmentSpotSupply();
        }else {
            fragment=new FragmentOriginSupply();
        }
        Bundle bundle=new Bundle();
        bundle.putInt("h",heigh);
        bundle.putString("name",name);
        fragment.setArguments(bundle);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void initListeners() {

    }


}
