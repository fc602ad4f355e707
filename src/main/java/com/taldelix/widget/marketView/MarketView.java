/*
 * Row of four market tabs where one is highlighted and its label and numeric code are remembered.
 * The attribute constructor reads selected/unselected backgrounds and text colors, starts with
 * tv_bozhou highlighted and code 1, and registers itself for clicks on all four tabs. Each click
 * resets every tab to the unselected style through init, highlights the clicked one, stores its
 * label and code (1 to 4 for bozhou, anguo, yulin, chengdu), then notifies the
 * OnMarketSelectListener; getMarket and getMarketCode return the stored pair.
 */
package com.taldelix.widget.marketView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;

public class MarketView extends LinearLayout implements View.OnClickListener {

    private TextView tv_bozhou;
    private TextView tv_anguo;
    private TextView tv_yulin;
    private TextView tv_chengdu;
    int no_select_background;
    int select_background;
    int no_select_textcolor;
    int select_textcolor;
    private String market;
    private int market_code;
    public OnMarketSelectListener marketSelectListener;

    public MarketView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.market_view, this, true);

        tv_bozhou = findViewById(R.id.tv_bozhou);
        tv_anguo = findViewById(R.id.tv_anguo);
        tv_yulin = findViewById(R.id.tv_yulin);
        tv_chengdu = findViewById(R.id.tv_chengdu);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MarketView);
        if (null != mTypedArray) {

            // Indices are positions in R.styleable.MarketView: 0 selected background, 1 unselected
            // background, 2 selected text color, 3 unselected text color; defaults are white
            // selected text and black unselected text.
            no_select_background = mTypedArray.getResourceId(1, 0);
            select_background = mTypedArray.getResourceId(0, 0);
            no_select_textcolor = mTypedArray.getColor(3, Color.BLACK);
            select_textcolor = mTypedArray.getColor(2, Color.WHITE);

            tv_bozhou.setBackgroundResource(select_background);
            tv_anguo.setBackgroundResource(no_select_background);
            tv_yulin.setBackgroundResource(no_select_background);
            tv_chengdu.setBackgroundResource(no_select_background);
            tv_bozhou.setTextColor(select_textcolor);
            tv_anguo.setTextColor(no_select_textcolor);
            tv_yulin.setTextColor(no_select_textcolor);
            tv_chengdu.setTextColor(no_select_textcolor);
        }

        // Set outside the attribute block, so the default selection is code 1 even when no styling
        // was applied; it matches the tab highlighted above.
        market = "亳州";
        market_code = 1;
        tv_bozhou.setOnClickListener(this);
        tv_anguo.setOnClickListener(this);
        tv_yulin.setOnClickListener(this);
        tv_chengdu.setOnClickListener(this);
    }

    /**
     * Calls only the superclass: no layout, views, market or listeners are set up, so getMarket
     * returns null and getMarketCode returns 0.
     */
    public MarketView(Context context) {
        super(context);
    }

    public void setMarketSelectListener(OnMarketSelectListener marketSelectListener) {
        this.marketSelectListener = marketSelectListener;
    }

    public interface OnMarketSelectListener {
        void onSelect(String market, int market_code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bozhou:
                market = "亳州";
                market_code = 1;
                // init clears all four tabs first, so only the clicked tab keeps the selected
                // style; highlighting before init would be undone.
                init();
                tv_bozhou.setBackgroundResource(select_background);
                tv_bozhou.setTextColor(select_textcolor);
                break;
            case R.id.tv_anguo:
                market = "安国";
                market_code = 2;
                init();
                tv_anguo.setBackgroundResource(select_background);
                tv_anguo.setTextColor(select_textcolor);
                break;
            case R.id.tv_yulin:
                market = "玉林";
                market_code = 3;
                init();
                tv_yulin.setBackgroundResource(select_background);
                tv_yulin.setTextColor(select_textcolor);
                break;
            case R.id.tv_chengdu:
                market = "成都";
                market_code = 4;
                init();
                tv_chengdu.setBackgroundResource(select_background);
                tv_chengdu.setTextColor(select_textcolor);
                break;
        }
        // Runs after every click, including a click on the already selected tab, so the listener
        // can receive the same market and code repeatedly.
        if (null != marketSelectListener)
            marketSelectListener.onSelect(market, market_code);
    }

    private void init() {
        tv_bozhou.setBackgroundResource(no_select_background);
        tv_anguo.setBackgroundResource(no_select_background);
        tv_yulin.setBackgroundResource(no_select_background);
        tv_chengdu.setBackgroundResource(no_select_background);
        tv_bozhou.setTextColor(no_select_textcolor);
        tv_anguo.setTextColor(no_select_textcolor);
        tv_yulin.setTextColor(no_select_textcolor);
        tv_chengdu.setTextColor(no_select_textcolor);
    }

    public int getMarketCode() {
        return market_code;
    }

    public String getMarket() {
        return market;
    }
}
