/*
 * Shows two tabs in a ViewPager for binding a phone number, one page from FragmentBindNo and one
 * from FragmentBindYes, with the tab labels taken from the adapter.
 */
package com.taldelix.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.taldelix.R;
import com.taldelix.adapter.viewpager.ViewPagerAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.fragment.FragmentBindNo;
import com.taldelix.fragment.FragmentBindYes;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定手机号码
 */
public class BindTelActivity extends BaseActivity {
    private TabLayout tab_layout;
    private ViewPager vpager;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind_tel);
    }

    @Override
    public void initViews() {
        vpager = findViewById(R.id.vpager);
        tab_layout = findViewById(R.id.tab_layout);

    }

    @Override
    public void initData() {
        List<String> listTitle = new ArrayList<>();
        listTitle.add("未有账号，完善资料");
        listTitle.add("已有账号，直接绑定");

        List<Fragment> fragmentList=new ArrayList<>();
        FragmentBindYes fragment_yes=new FragmentBindYes();
        FragmentBindNo fragment_no=new FragmentBindNo();

        // fragment_no is added before fragment_yes so each page has the same index as its title in
        // listTitle: index 0 is the no-account page and index 1 the existing-account page.
        fragmentList.add(fragment_no);
        fragmentList.add(fragment_yes);

        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(),fragmentList,listTitle);

        vpager.setAdapter(viewPagerAdapter);
        // Runs after setAdapter so the tabs are built from the adapter just attached.
        tab_layout.setupWithViewPager(vpager);
        tab_layout.setTabsFromPagerAdapter(viewPagerAdapter);
    }

    @Override
    public void initListeners() {

    }
}
