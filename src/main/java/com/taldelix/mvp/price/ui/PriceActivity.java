/*
 * Shows a two-tab price screen: a scrolling indicator strip above a swipeable pager, with a
 * PriceFragment on the first tab and a FragmentHistoryPrice on the second. initViews joins the
 * indicator, the pager and TabAdapter. The adapter reads names both for the tab count and for the
 * tab labels. It builds each page fragment on demand, with an empty argument bundle.
 */
package com.taldelix.mvp.price.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.base.BaseFragment;

public class PriceActivity extends BaseActivity {

    private ScrollIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;

    /**
     * Tab titles. Their count sets the number of tabs and pages, and index i labels the tab whose
     * page getFragmentForPage builds for position i.
     */
    private String[] names = { "市场价格", "历史价格" };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_price);
    }

    @Override
    public void initViews() {
        SViewPager viewPager = findViewById(R.id.moretab_viewPager);
        viewPager.setCanScroll(true);
        indicator = findViewById(R.id.moretab_indicator);
        // Underlines the selected tab with a bar in the theme color.
        indicator.setScrollBar(
                new TextWidthColorBar(PriceActivity.this, indicator, getResources().getColor(R.color.colorTheme), 5));
        int selectColorId = R.color.colorTheme;
        int unSelectColorId = R.color.content_color;
        // As the pager scrolls, tab text moves between the theme color for the selected tab and
        // the content color for the others.
        indicator.setOnTransitionListener(
                new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId));
        // With two pages kept offscreen on each side, both pages stay alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // getViewForTab inflates each tab from this inflater, so it must be set before the adapter
        // is attached on the next line.
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        indicator.setSplitAuto(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Converts density-independent pixels to raw pixels using the display metrics, then truncates
     * to an int. For example, 10 dp on a screen of density 2.0 gives 20 px.
     */
    private int dipToPix(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a tab view when the indicator hands one back. The root of the tab_top layout
            // must be a TextView for the cast below to work.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(names[position]);
            textView.setBackgroundColor(Color.WHITE);
            int padding = dipToPix(10);
            textView.setPadding(padding, 0, padding, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            BaseFragment fragment;
            // Position 0 gets the market price list and position 1 the history list. Any other
            // position falls back to a market price list, although getCount keeps positions to 0
            // and 1.
            switch (position) {
                case 0:
                    PriceFragment marketPriceFragment = new PriceFragment();
                    fragment = marketPriceFragment;
                    Bundle bundleMarketPrice = new Bundle();
                    marketPriceFragment.setArguments(bundleMarketPrice);
                    break;
                case 1:
                    FragmentHistoryPrice historyPriceFragment = new FragmentHistoryPrice();
                    Bundle bundleHistoryPrice = new Bundle();
                    historyPriceFragment.setArguments(bundleHistoryPrice);
                    fragment = historyPriceFragment;
                    break;
                default:
                    PriceFragment defaultFragment = new PriceFragment();
                    Bundle bundle = new Bundle();
                    defaultFragment.setArguments(bundle);
                    fragment = defaultFragment;
                    break;
            }
            return fragment;
        }

        /**
         * POSITION_NONE marks every existing page as stale, so a data-set change makes the pager
         * rebuild its pages through getFragmentForPage.
         */
        @Override
        public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

}
