/*
 * Shows a four-tab pager of FragmentMarket lists. initData builds a title list and a fragment list
 * that run in parallel, hands both to ViewPagerAdapter, then binds the TabLayout to the pager.
 * initData uses tab_layout and viewPager, so initViews must have found them first.
 */
package com.taldelix.activity.orders_mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.taldelix.R;
import com.taldelix.adapter.viewpager.ViewPagerAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.fragment.FragmentMarket;

import java.util.ArrayList;
import java.util.List;

public class OrderMarketActivity extends BaseActivity {
    private TabLayout tab_layout;
    private ViewPager viewPager;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_market);
    }

    @Override
    public void initViews() {
        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        //标题
        List<String> listTitle = new ArrayList<>();
        listTitle.add("全部");
        listTitle.add("已通过");
        listTitle.add("未通过");
        listTitle.add("审核中");
        //内容
        List<Fragment> fragmentList = new ArrayList<>();
        // Each fragment pairs with the title at the same index: "" goes to the first tab, then
        // "3", "2" and "1" to the next three. Reordering either list alone would put the wrong
        // content under a title.
        FragmentMarket fragmentAll=FragmentMarket.getInstance("");
        FragmentMarket fragmentA=FragmentMarket.getInstance("3");
        FragmentMarket fragmentB=FragmentMarket.getInstance("2");
        FragmentMarket fragmentC=FragmentMarket.getInstance("1");
        fragmentList.add(fragmentAll);
        fragmentList.add(fragmentA);
        fragmentList.add(fragmentB);
        fragmentList.add(fragmentC);

        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(),fragmentList,listTitle);
        viewPager.setAdapter(viewPagerAdapter);

        //绑定
        tab_layout.setupWithViewPager(viewPager);
        //设置Tab标题
        tab_layout.setTabsFromPagerAdapter(viewPagerAdapter);
    }

    /**
     * Nothing is registered here, because tab switching comes from the TabLayout and ViewPager
     * binding in initData.
     */
    @Override
    public void initListeners() {

    }
}
