/*
 * Hosts a tabbed pager of store lists. Six tab titles and six FragmentStoreAll instances are built
 * in the same order and handed to ViewPagerAdapter, and the TabLayout is then bound to the pager
 * so that tab i shows fragment i.
 */
package com.taldelix.activity.find;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.taldelix.R;
import com.taldelix.adapter.viewpager.ViewPagerAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.fragment.FragmentStoreAll;

import java.util.ArrayList;
import java.util.List;

public class StoreListActivity extends BaseActivity{
    private TabLayout tab_layout;
    private ViewPager viewPager;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store_list);
    }

    @Override
    public void initViews() {
        tab_layout=findViewById(R.id.tab_layout);
        viewPager=findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // Titles are matched to fragmentList by position, so adding or reordering a category means
        // changing both lists together.
        List<String> listTitle=new ArrayList<>();
        listTitle.add("全部");
        listTitle.add("普通");
        listTitle.add("冷藏");
        listTitle.add("保温/恒温");
        listTitle.add("特种");
        listTitle.add("气调");

        List<Fragment> fragmentList=new ArrayList<>();
        // Each fragment gets the filter value passed to getInstance. "0" to "4" are the same type
        // codes that StoreDetailActivity maps to these tab labels; for example, "1" pairs with 冷藏.
        FragmentStoreAll fragmentAll=FragmentStoreAll.getInstance("9999");
        FragmentStoreAll fragmentA=FragmentStoreAll.getInstance("0");
        FragmentStoreAll fragmentB=FragmentStoreAll.getInstance("1");
        FragmentStoreAll fragmentC=FragmentStoreAll.getInstance("2");
        FragmentStoreAll fragmentD=FragmentStoreAll.getInstance("3");
        FragmentStoreAll fragmentE=FragmentStoreAll.getInstance("4");

        fragmentList.add(fragmentAll);
        fragmentList.add(fragmentA);
        fragmentList.add(fragmentB);
        fragmentList.add(fragmentC);
        fragmentList.add(fragmentD);
        fragmentList.add(fragmentE);

        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(),fragmentList,listTitle);
        viewPager.setAdapter(viewPagerAdapter);
        tab_layout.setupWithViewPager(viewPager);

        // Rebuilds the tabs from the adapter's titles after the pager is bound.
        tab_layout.setTabsFromPagerAdapter(viewPagerAdapter);
    }

    @Override
    public void initListeners() {

    }
}
