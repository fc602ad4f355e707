/*
 * A fragment that shows price history for one item name through a chain of requests. Choosing a
 * market loads places, choosing a place loads attributes, and choosing an attribute loads a
 * year-price table and a stepped line chart. The presenter answers each request through the
 * success and fail callbacks below, and each success callback starts the next request itself. The
 * fields market, place, attr and name hold the current selection, and every request map is built
 * from them. A chart that loads with entries also triggers a rise request, and the date pickers
 * plus the compare and reset buttons reload the chart for a custom or the original date range.
 */
package com.taldelix.mvp.price.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.SpringBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.taldelix.R;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.price.YearPriceAdapter;
import com.taldelix.mvp.price.YearPriceBean;
import com.taldelix.mvp.price.contract.HistoryPriceContract;
import com.taldelix.mvp.price.presenter.HistoryPricePresenter;
import com.taldelix.util.DialogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the presenter's view and as the single click listener for the search icon, date labels,
 * compare, reset and the date label that opens the list screen.
 */
public class FragmentHistoryPrice extends BaseFragment implements
        HistoryPriceContract.HistoryPriceView, View.OnClickListener {

    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_sure;//图表比对
    private TextView tv_price;//图表均价
    private TextView tv_start,tv_end;
    private TextView tv_gn;
    private TextView tv_attr;//属性
    private TextView tv_place;
    private TextView tv_reset;
    private TextView tv_time;
    private TextView tv_rose;
    private LineChart chart_price;
    private ScrollIndicatorView market_indicator,place_indicator,attr_indicator;
    private RecyclerView recycler_price;
    private YearPriceAdapter formAdapter;
    private List<YearPriceBean> listForm;
    private Dialog loading;
    /**
     * market is the 1-based position of the selected market tab as a string, "1" to "4", and
     * starts at "1" to match the first tab. place stays null until placeSuccess or a place tab
     * sets it.
     */
    private String market="1",place;
    /**
     * name is sent as "gn" in every request and is replaced only by the search action. attr is set
     * by attrSuccess or an attribute tab and is needed before any table or chart request.
     */
    private String name="三七",attr;
    /**
     * Holds the date range returned by the last lineCharSuccess. Reset restores these values into
     * the labels, and the time label passes them to PriceListActivity.
     */
    private String start_time,end_time;

    /**
     * Built at field initialisation with this fragment as its view, so every presenter result
     * comes back into the callback methods of this class.
     */
    private HistoryPricePresenter presenter=new HistoryPricePresenter(this);

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        iv_search= findViewById(R.id.iv_search);
        et_search= findViewById(R.id.et_search);
        tv_sure= findViewById(R.id.tv_sure);
        tv_price= findViewById(R.id.tv_price);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_gn = findViewById(R.id.tv_gn);
        tv_attr= findViewById(R.id.tv_attr);
        tv_place= findViewById(R.id.tv_place);
        tv_reset= findViewById(R.id.tv_reset);
        tv_time= findViewById(R.id.tv_time);
        tv_rose= findViewById(R.id.tv_rose);
        chart_price= findViewById(R.id.chart_price);
        market_indicator= findViewById(R.id.market_indicator);
        place_indicator= findViewById(R.id.place_indicator);
        attr_indicator= findViewById(R.id.attr_indicator);
        market_indicator.setSplitAuto(false);
        place_indicator.setSplitAuto(false);
        attr_indicator.setSplitAuto(false);
        recycler_price= findViewById(R.id.recycler_price);
        // Horizontal layout, so the year-price rows scroll sideways rather than stacking.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_price.setLayoutManager(linearLayoutManager);

        // The chart is set up before initData starts any request, so data that arrives later finds
        // the chart ready. Listeners are attached after initData, so the market tab selected there
        // does not fire the market listener, and the first place request comes from initData's own
        // loadPlace call.
        initChar();

        initData();
        initListeners();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_price;
    }

    /**
     * 初始化行情走势图
     */
    private void initChar() {
        chart_price.setNoDataText("暂无数据");
        //不显示图表的说明 值
        chart_price.getDescription().setEnabled(false);
        chart_price.setTouchEnabled(true);
        // In MPAndroidChart this value lies in [0, 1). At 0.9 a fling keeps scrolling for a while
        // after the finger lifts.
        chart_price.setDragDecelerationFrictionCoef(0.9f);
        // 设置拖拽
        chart_price.setDragEnabled(true) ;
        // Zoom is turned off and only horizontal dragging and highlighting remain, so the visible
        // range is always the whole data set.
        chart_price.setScaleEnabled(false) ;
        chart_price.setDrawGridBackground(false);
        chart_price.setHighlightPerDragEnabled(true);
        // The marker shows the value of the highlighted point. setChartView gives it the chart's
        // bounds so it can stay inside the drawing area.
        PriceMarkerView mv = new PriceMarkerView(mContext, R.layout.custom_marker_view);
        mv.setChartView(chart_price); // For bounds control
        chart_price.setMarker(mv);
        // 背景颜色
        chart_price.setBackgroundColor(Color.WHITE);
        // Fixed pixel offsets (left 60, top 10, right 60, bottom 60) replace the automatic offset
        // calculation. Axis labels and the legend must fit inside these margins.
        chart_price.setViewPortOffsets(60f,10f,60f,60f);
        chart_price.invalidate();




        // 图例
        Legend l = chart_price.getLegend();
        l.setEnabled(true);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setXOffset(0f);


        // x轴
        XAxis xAxis = chart_price.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM) ;
        xAxis.setTextSize(10f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.content_color));
        xAxis.setCenterAxisLabels(false);
        // With millisecond x values, a granularity of 1 barely limits label spacing. The chart's
        // own label count decides the spacing.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // Created once per formatter and reused for every label, which avoids building a new
            // format on each redraw.
            private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return mFormat.format(new Date((long) value));
            }
        });

        // 绘制Y轴
        YAxis leftAxis = chart_price.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setTextColor(ContextCompat.getColor(mContext,R.color.content_color));

        YAxis rightAxis = chart_price.getAxisRight();
        rightAxis.setEnabled(false);



    }



    /**
     * 设置行情的数值
     */
    private void setData(List<Entry> list) {
        //图例显示的文字
        LineDataSet set1 = new LineDataSet(list, name+":"+attr+"/"+place) ;
        // In stepped mode each price is held as a horizontal line until the next entry's x, then
        // jumps vertically.
        set1.setMode(LineDataSet.Mode.STEPPED);
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(ContextCompat.getColor(mContext,R.color.linechart_color));
        set1.setValueTextColor(ContextCompat.getColor(mContext,R.color.yellow));
        set1.setLineWidth(1.5f);
        //将DataSet的所有条目绘制为一行而不是圆圈。
        set1.setDrawCircles(false);
        //设置是否在图表上绘制值（x和y值）
        set1.setDrawValues(false);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        // 高亮颜色
        set1.setHighLightColor(ContextCompat.getColor(mContext,R.color.yellow));


        set1.setDrawCircleHole(false);
        // create a data object with the datasets
        LineData data = new LineData(set1);
        data.setValueTextColor(Color.RED);
        data.setValueTextSize(9f);


        // The new data set replaces whatever was drawn before, and invalidate forces the redraw.
        chart_price.setData(data);


        chart_price.invalidate();

    }

    public void initData() {
        // The loading dialog is created here. showProgress calls isShowing on it without a null
        // check, so this must run before any presenter request.
        loading=DialogUtils.loadingDialogWith(mContext);
        List<String> listMarket=new ArrayList<>();
        // Tab order defines the market codes: tab index plus one is sent as "market", so inserting
        // or reordering tabs changes which code each label sends.
        listMarket.add("亳州市场");
        listMarket.add("安国市场");
        listMarket.add("玉林市场");
        listMarket.add("成都市场");
        set(market_indicator,listMarket);

        Map<String,String> map=new HashMap<>();
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("gn",name);
        // Matches the default market field and the first tab, which set() selects.
        map.put("market","1");
        presenter.loadPlace(map);
        listForm=new ArrayList<>();
        formAdapter=new YearPriceAdapter(listForm);
        recycler_price.setAdapter(formAdapter);


        // Shows today's month and day using the default locale. Tapping this label opens the price
        // list screen.
        tv_time.setText(new SimpleDateFormat("MM-dd").format(new Date()));


    }

    public void initListeners() {
        tv_time.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end .setOnClickListener(this);
        tv_reset .setOnClickListener(this);
        market_indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // select is 0-based, so the first tab sends "1". A market change restarts the
                // chain: places reload, and placeSuccess then reloads attributes and data.
                market=""+(select+1);
                Map<String,String> map=new HashMap<>();
                map.put("token",LoginUtils.getToken(mContext));
                map.put("clientType","1");
                map.put("gn",name);
                map.put("market",market);
                presenter.loadPlace(map);
            }
        });
        place_indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // The cast holds because IndicatorAdapter.getView returns the inflated tab as a
                // TextView. Reading the tab text keeps place identical to the string the server
                // returned.
                TextView textView= (TextView) selectItemView;
                   place=textView.getText().toString();
                Map<String,String> map=new HashMap<>();
                map.put("token",LoginUtils.getToken(mContext));
                map.put("clientType","1");
                map.put("gn",name);
                map.put("market",market);
                map.put("origin",place);
                presenter.loadAttr(map);
            }
        });
        // Both the table and the chart requests reuse one map that carries the full selection.
        attr_indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                   TextView textView= (TextView) selectItemView;
                   attr=textView.getText().toString();
                Map<String,String> map=new HashMap<>();
                map.put("token",LoginUtils.getToken(mContext));
                map.put("clientType","1");
                map.put("gn",name);
                map.put("market",market);
                map.put("origin",place);
                map.put("an",attr);
                presenter.loadForm(map);
                presenter.loadLineChar(map);

            }
        });

    }
    /**
     * Supplies tab views from a plain string list and reuses convertView when the indicator passes
     * one back.
     */
    private class IndicatorAdapter extends Indicator.IndicatorAdapter{
        private List<String> list;

        public IndicatorAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(list.get(position));
            textView.setPadding(15, 0, 15, 0);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            return convertView;
        }
    }
    /**
     * Installs the tabs, a white spring bar and a colour-only transition (selected and unselected
     * sizes are both 15), then selects the first tab with animation.
     */
    private void set(Indicator indicator, List<String> list) {
        indicator.setAdapter(new IndicatorAdapter(list));
        indicator.setScrollBar(new SpringBar(mContext, Color.WHITE));
        float selectSize = 15;
        float unSelectSize = 15;
        int selectColor = getResources().getColor(R.color.colorTheme);
        int unSelectColor = getResources().getColor(R.color.content_color);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        indicator.setCurrentItem(0, true);
    }

    @Override
    public void placeSuccess(List<String> list) {
        // place is set to the first entry to match the tab that set() selects. The attribute
        // request uses list.get(0) directly, not the tab listener.
        place=list.get(0);
        set(place_indicator,list);

       Map<String,String> map=new HashMap<>();
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("gn",name);
        map.put("market",market);
        map.put("origin",list.get(0));
         presenter.loadAttr(map);
    }

    @Override
    public void placeFail(String msg) {
        // An empty message gets a fixed "no information for this item" toast. Any other message is
        // shown as received.
        if (msg.equals("")){
            ToastUtils.longToast(mContext,"没有该药材的相关信息！");


        }else {
            ToastUtils.longToast(mContext,msg);
        }
    }

    @Override
    public void attrSuccess(List<String> list) {
        // As in placeSuccess, the first attribute becomes current and the table and chart for it
        // are requested at once.
        attr=list.get(0);
        set(attr_indicator,list);
        Map<String,String> map=new HashMap<>();
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("gn",name);
        map.put("market",market);
        map.put("origin",place);
        map.put("an",attr);
        presenter.loadForm(map);
        presenter.loadLineChar(map);

    }

    @Override
    public void attrFail(String msg) {
        ToastUtils.longToast(mContext,msg);

    }

    @Override
    public void formSuccess(List<YearPriceBean> list) {

        // Replaces all table rows with the new list.
        formAdapter.setNewData(list);
    }

    @Override
    public void formFail(String msg) {
        // Any failure clears the table. A non-empty message is also shown.
        formAdapter.setNewData(null);
        if (!msg.equals("")){
            ToastUtils.longToast(mContext,msg);
        }

    }

    @Override
    public void lineCharSuccess(List<Entry> list, String price, String start, String end) {
        // The returned range is kept as the default range for reset and the list screen. The
        // labels are updated even when the entry list is empty.
        start_time=start;
        end_time=end;
       tv_gn.setText(name);
       tv_attr.setText(attr);
       tv_place.setText(place);
       tv_price.setText(price);
       tv_start.setText(start);
       tv_end.setText(end);

       // With no entries the previous chart and rise text stay unchanged.
       if (list.size()!=0){
           setData(list);
           // The rise request reads start and end back from the labels that were just set, so it
           // covers the range shown.
           presenter.loadRose(getRoseParam());
       }

    }

    /**
     * Builds the full selection plus the range currently shown in the date labels.
     */
    private Map<String, String> getRoseParam() {
        Map<String,String> map=new HashMap<>();
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("gn",name);
        map.put("market",market);
        map.put("origin",place);
        map.put("an",attr);
        map.put("start",tv_start.getText().toString());
        map.put("end",tv_end.getText().toString());
        return map;
    }

    @Override
    public void lineCharFail(String msg) {
          if (!msg.equals("")){
              ToastUtils.longToast(mContext,msg);


          }
    }

    @Override
    public void lineCharWithTimeSuccess(List<Entry> list,String price, String start, String end) {
        // Only the labels change here, not start_time and end_time, so reset still returns to the
        // range from the last lineCharSuccess.
        tv_start.setText(start);
        tv_end.setText(end);
        if (list.size()!=0){
            setData(list);
            presenter.loadRose(getRoseParam());
        }


    }

    @Override
    public void lineCharWithTimeFail(String msg) {
        ToastUtils.longToast(mContext, msg);

    }

    @Override
    public void roseSuccess(String msg) {
        tv_rose.setText(msg);
        // The colour depends only on the first character. For example, "-3.2%" turns green and
        // "5%" takes the theme colour.
        if (msg.substring(0,1).equals("-")){
            tv_rose.setTextColor(Color.parseColor("#458B00"));
        }else {
            tv_rose.setTextColor(ContextCompat.getColor(mContext,R.color.colorTheme));
        }

    }

    @Override
    public void roseFail() {

    }

    @Override
    public void showProgress() {
        // The check prevents calling show on a dialog that is already visible when requests
        // overlap.
        if (!loading.isShowing()) {
            loading.show();
        }

    }

    @Override
    public void hideProgress() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
        }

    }

    /**
     * Same as getLineChartParam plus the start and end dates typed into the labels by the pickers.
     */
    private Map<String, String> getLineChartWithTimeParam() {
        Map<String,String> map=new HashMap<>();
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("gn",name);
        map.put("market",market);
        map.put("origin",place);
        map.put("an",attr);
        map.put("start",tv_start.getText().toString());
        map.put("end",tv_end.getText().toString());
        return map;
    }
    private Map<String, String> getLineChartParam() {
        Map<String,String> map=new HashMap<>();
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("gn",name);
        map.put("market",market);
        map.put("origin",place);
        map.put("an",attr);
        return map;
    }
    @Override
    public void onClick(View view) {
        // The default selection is 2010-10-1, used when a date label holds no "-" yet.
        int year=2010;
        int month=10;
        int day=1;

        switch (view.getId()){
            case R.id.iv_search:
                name=et_search.getText().toString();
                Map<String,String> map=new HashMap<>();
                map.put("token",LoginUtils.getToken(mContext));
                map.put("clientType","1");
                map.put("gn",name);
                map.put("market",market);
                presenter.loadPlace(map);

                break;
            case R.id.tv_start:
                // Splits a "year-month-day" label into numbers. For example, "2018-03-05" gives
                // 2018, 3 and 5, which become the picker's initial selection.
                if (tv_start.getText().toString().contains("-")){
                    String[] s=tv_start.getText().toString().split("-");
                    year=Integer.parseInt(s[0]);
                    month=Integer.parseInt(s[1]);
                    day=Integer.parseInt(s[2]);
                }
                startTimePicker(year, month,day);
                break;
            case R.id.tv_end:
                if (tv_end.getText().toString().contains("-")){
                    String[] s=tv_end.getText().toString().split("-");
                    year=Integer.parseInt(s[0]);
                    month=Integer.parseInt(s[1]);
                    day=Integer.parseInt(s[2]);
                }
                endTimePicker(year,month,day);
                break;
            case R.id.tv_time:
                // Passes the current selection and the range from the last lineCharSuccess, not a
                // custom range picked later.
                Intent intent=new Intent(mContext,PriceListActivity.class);
                intent.putExtra("gn",name);
                intent.putExtra("market",market);
                intent.putExtra("place",place);
                intent.putExtra("attr",attr);
                intent.putExtra("start",start_time);
                intent.putExtra("end",end_time);
                startActivity(intent);
                break;
            case R.id.tv_sure:
                // Both labels must hold text before a ranged chart request is sent. Otherwise a
                // "choose comparison dates" toast appears.
                if (tv_start.getText().toString().length()>0 && tv_end.getText().toString().length()>0){

                    presenter.loadLineCharWithTime(getLineChartWithTimeParam());

                }else {
                    ToastUtils.longToast(mContext,"请选择比对时间");
                }

                break;
            case R.id.tv_reset:
                // Restores the server's range in the labels, then reloads the chart without dates.
                // The resulting lineCharSuccess overwrites start_time and end_time again.
                tv_start.setText(start_time);
                tv_end.setText(end_time);
                presenter.loadLineChar(getLineChartParam());
                break;
        }
    }
    DatePicker startPicker;
    /**
     * Allows dates from 2010-01-01 to today. Calendar.MONTH is 0-based, hence the +1, so the
     * picker receives months 1 to 12.
     */
    public void startTimePicker(int selectYear,int selectMonth,int selectDay) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 当前年
        int mMonth = c.get(Calendar.MONTH) + 1; // 当前月
        int mDay = c.get(Calendar.DATE); // 当前日
        startPicker = new DatePicker(mActivity);
        startPicker.setCanceledOnTouchOutside(true);
        startPicker.setUseWeight(true);
        startPicker.setTopPadding(ConvertUtils.toPx(mActivity, 10));
        startPicker.setRangeEnd(mYear, mMonth, mDay);
        startPicker.setRangeStart(2010, 1, 1);
        startPicker.setSelectedItem(selectYear, selectMonth,selectDay);
        startPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
               // Written as year-month-day, the form that onClick splits on "-" to reopen the
               // picker at this date.
               tv_start.setText(year + "-" + month + "-" + day);

            }
        });
        startPicker.show();
    }
    DatePicker endPicker;
    /**
     * Same as startTimePicker but writes to the end label. The two pickers do not compare the
     * start and end dates.
     */
    public void endTimePicker(int selectYear,int selectMonth,int selectDay) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 当前年
        int mMonth = c.get(Calendar.MONTH) + 1; // 当前月
        int mDay = c.get(Calendar.DATE); // 当前日
        endPicker = new DatePicker(mActivity);
        endPicker.setCanceledOnTouchOutside(true);
        endPicker.setUseWeight(true);
        endPicker.setTopPadding(ConvertUtils.toPx(mActivity, 10));
        endPicker.setRangeEnd(mYear, mMonth, mDay);
        endPicker.setRangeStart(2010, 1, 1);
        endPicker.setSelectedItem(selectYear, selectMonth,selectDay);
        endPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
             tv_end.setText(year + "-" + month + "-" + day);

            }
        });
        endPicker.show();
    }

    /**
     * 折线图自定义填充数值
     *
     */
    public class PriceMarkerView extends MarkerView {
        private TextView tvContent;
        public PriceMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            // Looked up in the inflated marker layout, so that layout must contain a tvContent
            // TextView.
            tvContent= findViewById(R.id.tvContent);
        }
        /**
         * 每次在图表上重绘MarkerView时，都会调用此方法
         */
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Candle entries show their high value, all others their y value. Both use no decimals
            // with grouping, so 12345.0 shows as "12,345".
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;
                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
            } else {
                tvContent.setText("" + Utils.formatNumber(e.getY(), 0, true));
            }
            // The super call runs after the text is set, so MarkerView measures and lays out the
            // updated content.
            super.refreshContent(e, highlight);
        }
        /**
         * 标记视图相对于选中点的偏移：水平居中，显示在点的上方。
         */
        @Override
        public MPPointF getOffset() {
            // For a marker 100 px wide and 40 px high, the offset is (-50, -40).
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

}
