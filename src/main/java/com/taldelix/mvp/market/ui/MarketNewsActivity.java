/*
 * Hosts six market news tabs in a swipeable pager with a pinned first tab, plus a drop-down grid
 * for jumping straight to a tab. initViews links the ScrollIndicatorView and SViewPager through an
 * IndicatorViewPager whose TabAdapter supplies the tab labels from names and a fragment for each
 * page. initPopCity builds the popup grid, whose five entries match names[1] to names[5], so a
 * grid position is shifted by one to reach its page. Tapping the more icon shows the popup and
 * flips its arrow, and dismissing it flips the arrow back.
 */
package com.taldelix.mvp.market.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.widget.GridViewNoScroll;

public class MarketNewsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_more;
    private ScrollIndicatorView indicator;
    private PopupWindow popCity;
    private LayoutInflater inflate;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Tab labels in page order; getCount uses this length, so each label needs a matching case in
     * getFragmentForPage.
     */
    private String[] names = {"★精选","天天行情","药市动态","品种分析","最新资讯","产地信息"};

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_market_news);
    }

    @Override
    public void initViews() {

        iv_more =findViewById(R.id.iv_more);

        SViewPager viewPager = findViewById(R.id.moretab_viewPager);
        viewPager.setCanScroll(true);
        indicator = findViewById(R.id.moretab_indicator);
        indicator.setScrollBar(new TextWidthColorBar(this,indicator,getResources().getColor(R.color.colorTheme), 5));

        indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this,R.color.colorTheme,R.color.content_color));

        // Keeps two pages on each side of the current one alive, so nearby fragments are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());

        indicatorViewPager.setAdapter( new TabAdapter(getSupportFragmentManager()));
        indicator.setSplitAuto(false);
        indicator.setPinnedTabView(true);
        // With the first tab pinned, this shadow drawable at 5dp marks its edge while the other
        // tabs scroll beneath it.
        indicator.setPinnedShadow(R.drawable.quotation_interval_left, dipToPix(5f));
    }

    @Override
    public void initData() {
        // The popup is built once here and reused on every click of the more icon.
        initPopCity();
    }

    @Override
    public void initListeners() {
        iv_more.setOnClickListener(this);
    }

    private void initPopCity() {
        View contentView = View.inflate(this, R.layout.popwindow_tab, null);
        // Fills the screen; outside touches and focus let a tap elsewhere or the back key dismiss
        // it, which fires the listener below.
        popCity = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popCity.setOutsideTouchable(true);
        popCity.setFocusable(true);

        popCity.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_more.setImageResource(R.drawable.quotation_arrow_up);
            }
        });
        GridViewNoScroll grid_tab = contentView.findViewById(R.id.grid_tab);
        // Same labels as names without the first one, in the same order.
        String[] tabs = {"天天行情", "药市动态", "品种分析", "最新资讯", "产地信息"};

        PopGridAdapter adapter = new PopGridAdapter(tabs,this);
        grid_tab.setAdapter(adapter);
        grid_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                popCity.dismiss();
                // Grid position p maps to page p+1 because the grid omits the first tab; for
                // example "品种分析" at grid position 2 opens page 3. Passing false switches pages
                // without the scroll animation.
                indicatorViewPager.setCurrentItem(position+1,false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_more:
                // The arrow turns down while the popup is open, and the dismiss listener turns it
                // back up.
                iv_more.setImageResource(R.drawable.quotation_arrow_down);
                popCity.showAsDropDown(iv_more,0,0);
                break;
        }
    }

    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {

            // Six pages, positions 0 to 5, one per label in names.
            return names.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused as is; it is cast to TextView below, so the tab_top
            // layout's root must be a TextView.
            if (convertView == null) {

                convertView = inflate.inflate(R.layout.tab_top, container, false);

            }
            TextView textView = (TextView) convertView;
            textView.setText(names[position]);
            textView.setBackgroundColor(Color.WHITE);
            final int padding =  dipToPix(10f);
            textView.setPadding(padding, 0, padding, 0);

            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {

            // Reporting POSITION_NONE makes the pager treat every page as changed whenever the
            // adapter is notified, so it discards and rebuilds the pages.
            return FragmentPagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            BaseFragment fragment;
            Bundle bundle;
            // Each page gets its own fragment with a "type" argument: position 1 is FragmentDaily
            // with "1", positions 2, 3, 4 and 5 are FragmentMarketCommon with "3", "6", "7" and
            // "2", and position 0 is FragmentRecommend with an empty bundle.
            switch (position){
                case 0:
                    fragment = new FragmentRecommend();
                    bundle = new Bundle();
                    fragment.setArguments(bundle);
                    break;
                case 5:
                    fragment = new FragmentMarketCommon();
                    bundle = new Bundle();
                    bundle.putString("type","2");
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    fragment = new FragmentMarketCommon();
                    bundle = new Bundle();
                    bundle.putString("type","3");
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    fragment = new FragmentMarketCommon();
                    bundle = new Bundle();
                    bundle.putString("type","6");
                    fragment.setArguments(bundle);
                    break;
                case 4:
                    fragment = new FragmentMarketCommon();
                    bundle = new Bundle();
                    bundle.putString("type","7");
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new FragmentDaily();
                    bundle = new Bundle();
                    bundle.putString("type","1");
                    fragment.setArguments(bundle);
                    break;
                // Reached only for positions outside 0 to 5, giving a common page of type "1".
                default:
                    fragment = new FragmentMarketCommon();
                    bundle = new Bundle();
                    bundle.putString("type","1");
                    fragment.setArguments(bundle);
                    break;
            }

            return fragment;
        }
    }

    public class PopGridAdapter extends BaseAdapter{
        private String[] s;
        private Context context;

        public PopGridAdapter(String[] s,Context context) {
            this.s = s;
            this.context = context;
        }

        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int position) {
            return s[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the grid click listener only uses the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // The holder is stored as the view's tag on first inflation, so recycled views skip
            // the findViewById lookup.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_market_tab,null);
                viewHolder.textView = convertView.findViewById(R.id.textview);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(s[position]);


            return convertView;
        }
        public class ViewHolder{
            TextView textView;
        }
    }
    /**
     * Converts density-independent pixels to whole pixels, dropping any fraction; on a 2.0 density
     * screen, 10dp gives 20 px and 5.5dp gives 11 px.
     */
    private int dipToPix(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

}
