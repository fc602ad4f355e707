/*
 * Builds a tabbed pager of logistics lists. Six tab titles and six FragmentDeliveryALL instances
 * are created in matching order and handed together to ViewPagerAdapter. The TabLayout is then
 * bound to the ViewPager, so tab i shows fragmentList.get(i) under the title list.get(i).
 */
package com.taldelix.activity.find;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.taldelix.R;
import com.taldelix.adapter.viewpager.ViewPagerAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.fragment.FragmentDeliveryALL;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流
 */

public class DeliveryListActivity extends BaseActivity {

    private ViewPager viewPager;

    private TabLayout tab_layout;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_delivery_list);

    }

    @Override
    public void initViews() {
        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {

        // Titles are matched to fragmentList by index, so adding, removing or reordering a tab
        // means changing both lists at the same position.
        List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("厢式/板车");
        list.add("集装箱");
        list.add("冷藏车");
        list.add("危险品车辆");
        list.add("特种车");

        List<Fragment> fragmentList = new ArrayList<>();


        // The first tab gets the argument "9999" and the rest get "0" to "4" in tab order. Each
        // argument lines up with the title at the same index.
        FragmentDeliveryALL fragment_all = FragmentDeliveryALL.getInstance("9999");
        FragmentDeliveryALL fragment0 = FragmentDeliveryALL.getInstance("0");
        FragmentDeliveryALL fragment1 = FragmentDeliveryALL.getInstance("1");
        FragmentDeliveryALL fragment2 = FragmentDeliveryALL.getInstance("2");
        FragmentDeliveryALL fragment3 = FragmentDeliveryALL.getInstance("3");
        FragmentDeliveryALL fragment4 = FragmentDeliveryALL.getInstance("4");

        fragmentList.add(fragment_all);
        fragmentList.add(fragment0);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);

        // Pages come from the activity's support fragment manager, with titles taken from list.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, list);

        viewPager.setAdapter(viewPagerAdapter);
        // Binds tab selection and page swipes together, so picking tab 2 shows fragment1.
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.setTabsFromPagerAdapter(viewPagerAdapter);

    }

    @Override
    public void initListeners() {

    }
}
