/*
 * Shows the price history of the goods named by name in one market, narrowed by place and
 * attribute, as a stepped line chart, a horizontal table and a change figure. Requests run as a
 * cascade: choosing a market (or searching) asks the presenter for places, placeSuccess takes the
 * first place and asks for attributes, and attrSuccess takes the first attribute and asks for both
 * table and chart. The callback for the unbounded chart fills the header, stores the returned date
 * range and then requests the change figure. The fields market, name, place and attr are shared by
 * every request map, so each step sets its field before the next request is built. The date
 * pickers edit the start and end texts, tv_sure sends them as a bounded chart request, and
 * tv_reset restores the stored range.
 */
package com.taldelix.mvp.price.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.taldelix.base.BaseActivity;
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
 * Acts as the view the presenter calls back with each result, and as the single click listener for
 * the search, date, confirm, reset and time views.
 */
public class HistoryPriceActivity extends BaseActivity implements HistoryPriceContract.HistoryPriceView, View.OnClickListener {

    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_sure;
    private TextView tv_price;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_gn;
    private TextView tv_attr;
    private TextView tv_place;
    private TextView tv_reset;

    private ScrollIndicatorView market_indicator;
    private ScrollIndicatorView place_indicator;
    private ScrollIndicatorView attr_indicator;

    private RecyclerView recycler_price;  //底部表格
    private YearPriceAdapter formAdapter;
    private List<YearPriceBean> listForm;
    private TextView tv_time;
    private TextView tv_rose;

    private LineChart chart_price;
    /**
     * One-based market number sent as a string; tab position 0 maps to "1", so this default
     * matches the first market tab that set() selects.
     */
    private String market = "1";
    /**
     * Sent as gn in every request until an intent extra or a search replaces it.
     */
    private String name = "三七";
    /**
     * Texts of the selected place and attribute tabs; null until placeSuccess and attrSuccess
     * first set them, and read by every later request and by the chart legend.
     */
    private String place, attr;
    /**
     * Range from the last unbounded chart load; tv_reset restores it to the date texts and the
     * tv_time click passes it on, so bounded loads never change it.
     */
    private String start_time, end_time;
    /**
     * Built during field initialisation with this activity as its view, so every result below
     * arrives through this object.
     */
    private HistoryPricePresenter presenter = new HistoryPricePresenter(this);
    private Dialog loading;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_history_price);
    }

    @Override
    public void initViews() {
        iv_search = findViewById(R.id.iv_search);
        et_search = findViewById(R.id.et_search);
        tv_sure = findViewById(R.id.tv_sure);
        tv_price = findViewById(R.id.tv_price);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_gn = findViewById(R.id.tv_gn);
        tv_attr = findViewById(R.id.tv_attr);
        tv_place = findViewById(R.id.tv_place);
        tv_reset = findViewById(R.id.tv_reset);
        tv_time = findViewById(R.id.tv_time);
        tv_rose = findViewById(R.id.tv_rose);
        chart_price = findViewById(R.id.chart_price);
        market_indicator = findViewById(R.id.market_indicator);
        place_indicator = findViewById(R.id.place_indicator);
        attr_indicator = findViewById(R.id.attr_indicator);
        market_indicator.setSplitAuto(false);
        place_indicator.setSplitAuto(false);
        attr_indicator.setSplitAuto(false);

        recycler_price = findViewById(R.id.recycler_price);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//横向滚动
        recycler_price.setLayoutManager(linearLayoutManager);
        initChar();
        // The extra replaces the default name only when it is present.
        if (getIntent().getStringExtra("name") != null) {
            name = getIntent().getStringExtra("name");
        }
    }

    /**
     * Configures chart behaviour, axes, legend and marker once; entries are added later by
     * setData.
     */
    private void initChar() {
        chart_price.setNoDataText("暂无数据");
        chart_price.getDescription().setEnabled(false);//不显示描述文本
        chart_price.setTouchEnabled(true);//设置是否可以触摸
        chart_price.setDragDecelerationFrictionCoef(0.9f);//设置减速直到停止的过程中的摩擦系数。
        chart_price.setDragEnabled(true);//同时启用x轴和y轴上的拖动
        chart_price.setScaleEnabled(false);//设置是否可以缩放
        chart_price.setDrawGridBackground(false);//不绘制网格背景
        chart_price.setHighlightPerDragEnabled(true);//仅当此设置为true时，才能突出显示条形（如果禁用，则仅在点击一个时才能突出显示）
        // The marker shows the value of the touched point; PriceMarkerView positions it above that
        // point.
        PriceMarkerView mv = new PriceMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart_price);
        chart_price.setMarker(mv);

        // set an alternative background color
        chart_price.setBackgroundColor(Color.WHITE);
        //设置坐标轴内容显示范围。
        chart_price.setViewPortOffsets(60f, 10f, 60f, 60f);
        chart_price.invalidate();
        Legend l = chart_price.getLegend();
        l.setEnabled(true);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setXOffset(0f);

        XAxis xAxis = chart_price.getXAxis();  //X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置 X轴 的显示位置
        xAxis.setTextSize(10f); //设置X轴坐标轴字体的大小。
        xAxis.setDrawAxisLine(true);  //是否绘制X轴线
        xAxis.setDrawGridLines(false);//是否绘制网格
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.content_color));  //设置字体颜色
        xAxis.setCenterAxisLabels(false); //是否居中 x的标签
        // X values are millisecond timestamps, so a granularity of 1 puts no practical limit on
        // label spacing.
        xAxis.setGranularity(1f);
        //X轴的值为毫秒时间戳，按年月显示
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            // The float x value loses precision: near 1.5e12 a float steps by 131072 ms, about two
            // minutes, which cannot change a year-month label.
            private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mFormat.format(new Date((long) value));
            }
        });
        YAxis leftAxis = chart_price.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setTextColor(ContextCompat.getColor(mContext, R.color.content_color));  //设置字体颜色
        YAxis rightAxis = chart_price.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Replaces the whole chart data with one data set; each call discards the previous line.
     */
    private void setData(List<Entry> list) {
        // Legend label is name:attr/place, built from the fields at the time of the call.
        LineDataSet set1 = new LineDataSet(list, name + ":" + attr + "/" + place);
        // Stepped mode holds each price flat until the next entry, so the line changes only at
        // recorded prices.
        set1.setMode(LineDataSet.Mode.STEPPED);//设置为阶梯线
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(ContextCompat.getColor(mContext, R.color.linechart_color));
        set1.setValueTextColor(ContextCompat.getColor(mContext, R.color.yellow));
        set1.setLineWidth(1.5f);//设置线的宽度
        set1.setDrawCircles(false);//不绘制圆点
        set1.setDrawValues(false);//设置是否在结点显示数值
        // Alpha is on a 0 to 255 scale, so 65 is roughly a quarter opaque.
        set1.setFillAlpha(65); //设置线填充的透明度
        set1.setFillColor(ColorTemplate.getHoloBlue());
        //设置高亮线条颜色
        set1.setHighLightColor(ContextCompat.getColor(mContext, R.color.yellow));
        //不绘制圆点内孔
        set1.setDrawCircleHole(false);
        LineData data = new LineData(set1);
        data.setValueTextColor(Color.RED);
        //设置数值文字的大小
        data.setValueTextSize(9f);
        chart_price.setData(data);
        chart_price.invalidate();
    }

    @Override
    public void initData() {
        loading = DialogUtils.loadingDialogWith(this);
        List<String> listMarket = new ArrayList<>();
        listMarket.add("亳州市场");
        listMarket.add("安国市场");
        listMarket.add("玉林市场");
        listMarket.add("成都市场");
        set(market_indicator, listMarket);

        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        // clientType is the constant "1" in every request this class builds.
        map.put("clientType", "1");
        map.put("gn", name);
        // Hard-coded to match the default market field and the first market tab.
        map.put("market", "1");
        presenter.loadPlace(map);

        // Initial backing list; results later replace the rows through setNewData.
        listForm = new ArrayList<>();
        formAdapter = new YearPriceAdapter(listForm);
        recycler_price.setAdapter(formAdapter);
        // Shows today's month and day; clicking it opens the full price list.
        tv_time.setText(new SimpleDateFormat("MM-dd")
                .format(new Date()));

    }

    @Override
    public void initListeners() {
        tv_time.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        market_indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Tab positions are zero-based, so the third tab gives market "3"; place and attr
                // keep their old values until the callbacks replace them.
                market = (select + 1) + "";
                Map<String, String> map = new HashMap<>();
                map.put("token", LoginUtils.getToken(mContext));
                map.put("clientType", "1");
                map.put("gn", name);
                map.put("market", market);
                presenter.loadPlace(map);
            }
        });

        place_indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // The cast relies on IndicatorAdapter returning a TextView for each tab.
                TextView textView = (TextView) selectItemView;
                place = textView.getText().toString();
                Map<String, String> map = new HashMap<>();
                map.put("token", LoginUtils.getToken(mContext));
                map.put("clientType", "1");
                map.put("gn", name);
                map.put("market", market);
                map.put("origin", place);
                // Picking a place only asks for attributes; attrSuccess then loads the table and
                // chart.
                presenter.loadAttr(map);
            }
        });

        attr_indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                TextView textView = (TextView) selectItemView;
                attr = textView.getText().toString();
                Map<String, String> map = new HashMap<>();
                map.put("token", LoginUtils.getToken(mContext));
                map.put("clientType", "1");
                map.put("gn", name);
                map.put("market", market);
                map.put("origin", place);
                map.put("an", attr);
                // The same map drives both table and chart, so they always describe the same
                // selection.
                presenter.loadForm(map);
                presenter.loadLineChar(map);
            }
        });
    }

    /**
     * Installs tabs for the list, a white spring bar and a colour transition, then selects the
     * first tab.
     */
    private void set(Indicator indicator, List<String> list) {
        indicator.setAdapter(new IndicatorAdapter(list));
        indicator.setScrollBar(new SpringBar(mContext, Color.WHITE));
        float unSelectSize = 15;
        // Multiplying by 1.0f keeps both sizes at 15, so selection changes only the text colour,
        // not the size.
        float selectSize = unSelectSize * 1.0f;
        int selectColor = getResources().getColor(R.color.colorTheme);
        int unSelectColor = getResources().getColor(R.color.content_color);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor,
                unSelectColor).setSize(selectSize, unSelectSize));
        indicator.setCurrentItem(0, true);
    }

    @Override
    public void placeSuccess(List<String> list) {
        place = list.get(0);
        set(place_indicator, list);
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("gn", name);
        map.put("market", market);
        map.put("origin", list.get(0));
        presenter.loadAttr(map);
    }

    @Override
    public void placeFail(String msg) {
        if (msg.equals("")) {
            ToastUtils.longToast(mContext, "没有该药材的相关信息！");
        } else {
            ToastUtils.longToast(mContext, msg);
        }

    }

    @Override
    public void attrSuccess(List<String> list) {
        attr = list.get(0);
        set(attr_indicator, list);
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("gn", name);
        map.put("market", market);
        map.put("origin", place);
        map.put("an", attr);
        presenter.loadForm(map);
        presenter.loadLineChar(map);
    }

    @Override
    public void attrFail(String msg) {
        ToastUtils.longToast(mContext, msg);
    }

    @Override
    public void formSuccess(List<YearPriceBean> list) {
        formAdapter.setNewData(list);
    }

    @Override
    public void formFail(String msg) {
        // Any failure clears the table. A non-empty message is also shown.
        formAdapter.setNewData(null);
        if (!msg.equals("")) {
            ToastUtils.longToast(mContext, msg);
        }
    }

    @Override
    public void lineCharSuccess(List<Entry> list, String price, String start, String end) {
        start_time = start;
        end_time = end;
        tv_gn.setText(name);
        tv_attr.setText(attr);
        tv_place.setText(place);
        tv_price.setText(price);
        tv_start.setText(start);
        tv_end.setText(end);
        if (list.size() != 0) {
            setData(list);
            // Runs after the date texts are set above, because getRoseParam reads them.
            presenter.loadRose(getRoseParam());
        }
    }

    /**
     * Same parameters as the bounded chart request, with the range read from the date texts rather
     * than the stored fields.
     */
    private Map<String, String> getRoseParam() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("gn", name);
        map.put("market", market);
        map.put("origin", place);
        map.put("an", attr);
        map.put("start", tv_start.getText().toString());
        map.put("end", tv_end.getText().toString());
        return map;
    }

    @Override
    public void lineCharFail(String msg) {
        if (!msg.equals("")) {
            ToastUtils.longToast(mContext, msg);
        }
    }

    @Override
    public void lineCharWithTimeSuccess(List<Entry> list, String price, String start, String end) {
        tv_start.setText(start);
        tv_end.setText(end);
        if (list.size() != 0) {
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
        // A leading minus marks a fall, drawn in green; anything else uses the theme colour.
        if (msg.substring(0, 1).equals("-")) {
            tv_rose.setTextColor(Color.parseColor("#458B00"));
        } else {
            tv_rose.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        }
    }

    @Override
    public void roseFail() {

    }

    @Override
    public void showProgress() {
        // Shows the dialog only once, however many requests start.
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    @Override
    public void hideProgress() {
        // Guards null so a hide that comes before initData creates the dialog does nothing.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Supplies one tab per string, reusing convertView when the indicator passes one back.
     */
    private class IndicatorAdapter extends Indicator.IndicatorAdapter {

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
                // The tab_top layout must have a TextView as its root, because the result is cast
                // below.
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(list.get(position));
            // Padding is in pixels: 15 on the left and right, none above or below.
            textView.setPadding(15, 0, 15, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            return convertView;
        }
    }

    /**
     * Marker drawn over the touched point, showing its value as a whole number.
     */
    public class PriceMarkerView extends MarkerView {

        /**
         * Field initialisers run after the superclass constructor has inflated the layout, and the
         * inherited View findViewById takes precedence over the activity's, so this finds
         * tvContent inside the marker.
         */
        private TextView tvContent = findViewById(R.id.tvContent);

        public PriceMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // 每次回调传递的参数：当前的Entry 以及高亮显示相关的对象，
        // 可在当中更新内容
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Candle entries show their high; the plain entries this chart uses show their y
            // value, with zero decimals and thousands separators.
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;
                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
            } else {
                tvContent.setText("" + Utils.formatNumber(e.getY(), 0, true));
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            //水平方向偏移宽度的一半，垂直方向偏移整个高度，
            //使标记显示在数据点正上方并水平居中
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

    /**
     * Bounded chart request: the current selection plus the start and end texts.
     */
    private Map<String, String> getLineChartWithTimeParam() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("gn", name);
        map.put("market", market);
        map.put("origin", place);
        map.put("an", attr);
        map.put("start", tv_start.getText().toString());
        map.put("end", tv_end.getText().toString());
        return map;
    }

    /**
     * Unbounded chart request; the response supplies its own start and end.
     */
    private Map<String, String> getLineChartParam() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("gn", name);
        map.put("market", market);
        map.put("origin", place);
        map.put("an", attr);
        return map;
    }

    @Override
    public void onClick(View view) {
        int year = 2010;
        int month = 10;
        int day = 1;
        switch (view.getId()) {
            case R.id.iv_search: {
                // A search replaces name for every later request and restarts the cascade from
                // places in the current market.
                name = et_search.getText().toString();
                Map<String, String> map = new HashMap<>();
                map.put("token", LoginUtils.getToken(mContext));
                map.put("clientType", "1");
                map.put("gn", name);
                map.put("market", market);
                presenter.loadPlace(map);
                break;
            }
            case R.id.tv_start: {  //开始时间
                // Parses year-month-day text, so "2019-5-20" seeds the picker with 2019, 5 and 20;
                // the text must have three numeric parts.
                if (tv_start.getText().toString().contains("-")) {
                    String[] s = tv_start.getText().toString().split("-");
                    year = Integer.parseInt(s[0]);
                    month = Integer.parseInt(s[1]);
                    day = Integer.parseInt(s[2]);
                }
                startTimePicker(year, month, day);
                break;
            }
            case R.id.tv_end: {  //结束时间
                if (tv_end.getText().toString().contains("-")) {
                    String[] s = tv_end.getText().toString().split("-");
                    year = Integer.parseInt(s[0]);
                    month = Integer.parseInt(s[1]);
                    day = Integer.parseInt(s[2]);
                }
                endTimePicker(year, month, day);
                break;
            }
            case R.id.tv_time: {  //跳转到历史价格表格
                // Passes the current selection and the stored unbounded range, not the dates
                // picked since.
                Intent intent = new Intent(mContext, PriceListActivity.class);
                intent.putExtra("gn", name);
                intent.putExtra("market", market);
                intent.putExtra("place", place);
                intent.putExtra("attr", attr);
                intent.putExtra("start", start_time);
                intent.putExtra("end", end_time);
                startActivity(intent);
                break;
            }
            case R.id.tv_sure: {  //筛选时间后，单击确定
                // Both texts must be non-empty; they fill after the first unbounded chart load or
                // a pick.
                if (tv_start.getText().toString().length() > 0 && tv_end.getText().toString().length()
                        > 0) {
                    presenter.loadLineCharWithTime(getLineChartWithTimeParam());
                } else {
                    ToastUtils.longToast(mContext, "请选择比对时间");
                }
                break;
            }
            case R.id.tv_reset: {
                // Restores the stored range, then reloads the unbounded chart for the current
                // selection.
                tv_start.setText(start_time);
                tv_end.setText(end_time);
                presenter.loadLineChar(getLineChartParam());
                break;
            }
        }
    }

    /**
     * Reference to the most recently shown start picker; each click builds a new one.
     */
    DatePicker startPicker;

    /**
     * 开始时间
     */
    public void startTimePicker(int selectYear, int selectMonth, int selectDay) {
        //获取当前系统时间
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based while the picker takes months 1 to 12, hence the +1.
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        startPicker = new DatePicker(this);
        startPicker.setCanceledOnTouchOutside(true);
        startPicker.setUseWeight(true);
        startPicker.setTopPadding(ConvertUtils.toPx(this, 10));
        startPicker.setRangeEnd(mYear, mMonth, mDay);
        startPicker.setRangeStart(2010, 1, 1);
        startPicker.setSelectedItem(selectYear, selectMonth, selectDay);
        startPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_start.setText(year + "-" + month + "-" + day);
            }
        });
        startPicker.show();
    }

    /**
     * Reference to the most recently shown end picker; each click builds a new one.
     */
    DatePicker endPicker;

    /**
     * Same range and behaviour as startTimePicker, but writes the picked date to the end text.
     */
    public void endTimePicker(int selectYear, int selectMonth, int selectDay) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        endPicker = new DatePicker(this);
        endPicker.setCanceledOnTouchOutside(true);
        endPicker.setUseWeight(true);
        endPicker.setTopPadding(ConvertUtils.toPx(this, 10));
        endPicker.setRangeEnd(mYear, mMonth, mDay);
        endPicker.setRangeStart(2010, 1, 1);
        endPicker.setSelectedItem(selectYear, selectMonth, selectDay);
        endPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_end.setText(year + "-" + month + "-" + day);
            }
        });
        endPicker.show();
    }

}
