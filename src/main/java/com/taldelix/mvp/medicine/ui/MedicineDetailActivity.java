/*
 * Shows a detail page for one medicinal goods item, identified by the "name" and "namecode" intent
 * extras: its description and picture, a stepped price chart, and short supply, demand and market
 * lists. The description, picture and follow state come from a direct POST in httpMedicine. The
 * lists and chart points are requested through the presenter with one shared parameter map and
 * arrive in the contract's success methods, which store each list and stretch its ListView so that
 * every row shows. The stored lists back the row click handlers, and the follow button uses its
 * own label as the current follow state.
 */
package com.taldelix.mvp.medicine.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.BindTelActivity;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.demand.ui.DemandListActivity;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.market.ui.MarketNewsActivity;
import com.taldelix.mvp.medicine.AttentionShowAdapter;
import com.taldelix.mvp.medicine.MarketListBean;
import com.taldelix.mvp.medicine.MedicineListBean;
import com.taldelix.mvp.medicine.MedicineMarketAdapter;
import com.taldelix.mvp.medicine.contract.MedicineDetailContract;
import com.taldelix.mvp.medicine.presenter.MedicineDetailPresenter;
import com.taldelix.mvp.price.ui.HistoryPriceActivity;
import com.taldelix.mvp.price.ui.PriceActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SupplyListActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.ExpandableTextViewNoView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the click listener for the page's links and as the view side of the detail
 * contract, so the presenter below reports its results back into the success and fail methods at
 * the end of the class.
 */
public class MedicineDetailActivity extends BaseActivity implements View.OnClickListener ,MedicineDetailContract.MedicineDetailView{

    /**
     * The presenter is built when the activity object is created, with this activity passed in as
     * its view.
     */
    private MedicineDetailPresenter presenter= new MedicineDetailPresenter(this);

    private LineChart chart_price;
    private ImageView iv_more;
    private TextView loadmore_market,loadmore_price;
    private TextView tv_title,tv_attention;
    private ListView lv_demand,lv_supply,lv_market;
    private TextView loadmore_demand,loadmore_supply;
    private ScrollView scrollView;
    /**
     * Tracks whether the overflow description is expanded. It starts false to match the view_more
     * icon set in initViews, and onClick picks the icon from the old value before flipping it.
     */
    private Boolean isExpend=false;
    private TextView tv_description;
    /**
     * Holds only the part of the description that did not fit in tv_description; the layout
     * listener in httpMedicine fills it.
     */
    private ExpandableTextViewNoView tv_more;
    private ImageView iv_pic;
    private ImageView iv_toast;
    /**
     * A custom toast whose image, iv_toast, is switched to succeed or fail before each show by the
     * follow callbacks.
     */
    private Toast toast;

    /**
     * Kept so that a row click can map its position back to the bean the adapter was built from;
     * each stays null until its success callback runs.
     */
    private List<MedicineListBean> listDemand,listSupply;
    private List<MarketListBean> listMarket;
    /**
     * Stays null until lineChartSuccess runs; the loadmore_price branch of onClick uses that null
     * to choose between a dialog and the history page.
     */
    private List<Entry> listLineChart;

    /**
     * goods_name is sent as "gn" and "goods_name" and passed on as a title, while goods_id goes to
     * the follow and detail requests as "goods_id".
     */
    private String goods_name,goods_id;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_medicine_detail);
    }

    /**
     * Binds every view field. initData and initListeners dereference these fields, so they depend
     * on this binding having been done first.
     */
    @Override
    public void initViews() {
        loadmore_market= findViewById(R.id.loadmore_market);
        loadmore_price= findViewById(R.id.loadmore_price);
        chart_price= findViewById(R.id.chart_price);
        iv_more= findViewById(R.id.iv_more);
        tv_title=findViewById(R.id.tv_title);
        tv_attention=findViewById(R.id.tv_attention);
        lv_demand=findViewById(R.id.lv_demand);
        lv_supply=findViewById(R.id.lv_supply);
        lv_market=findViewById(R.id.lv_market);
        loadmore_demand=findViewById(R.id.loadmore_demand);
        loadmore_supply=findViewById(R.id.loadmore_supply);
        tv_description=findViewById(R.id.tv_description);
        tv_more=findViewById(R.id.tv_more);
        iv_pic=findViewById(R.id.iv_pic);

        // Inflated with no parent because the view belongs to the toast; its iv_pic id resolves
        // inside the toast layout, not the activity's picture.
        View viewToast = LayoutInflater.from(this).inflate(R.layout.toast_attention, null);
        iv_toast = viewToast.findViewById(R.id.iv_pic);
        toast=new Toast(this);
        toast.setView(viewToast);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centres the toast and shifts it 80 pixels on the vertical axis.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 80);



        // Each list shows its own empty layout while it has no adapter or an empty one, so a
        // failed request leaves the placeholder visible.
        lv_supply.setEmptyView(findViewById(R.id.layout_empty));
        lv_demand.setEmptyView(findViewById(R.id.empty_demand));
        lv_market.setEmptyView(findViewById(R.id.empty_market));
        scrollView=findViewById(R.id.scrollView);
        // The scroll view stays hidden until httpMedicine's callback shows it, on a normal
        // response or through its catch block.
        scrollView.setVisibility(View.GONE);
        iv_more.setBackgroundResource(R.drawable.view_more);

        // Sets up only the chart's look; data is attached later by setData once the price points
        // arrive.
        initChart();
    }

    /**
     * Configures a display-only chart: touch, drag and scale are off, the legend and description
     * are hidden, and only the left axis is drawn.
     */
    private void initChart() {
        chart_price.setNoDataText("暂无数据");
        chart_price.getDescription().setEnabled(false);

        // disable touch gestures
        chart_price.setTouchEnabled(false);

        chart_price.setDragDecelerationFrictionCoef(0.9f);

        // disable scaling and dragging
        chart_price.setPinchZoom(false);
        chart_price.setDragEnabled(false);
        chart_price.setScaleEnabled(false);
        chart_price.setDrawGridBackground(false);
        chart_price.setHighlightPerDragEnabled(true);

        // set an alternative background color

        chart_price.setBackgroundColor(Color.WHITE);
        // Fixed pixel padding (left 65, top 10, right 65, bottom 65) leaves room for the axis
        // labels, because automatic offsets are replaced by these values.
        chart_price.setViewPortOffsets(65f, 10f, 65f, 65f);

        chart_price.invalidate();

        // hide the legend
        Legend l = chart_price.getLegend();
        l.setEnabled(false);


        XAxis xAxis = chart_price.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.content_color));
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        // Each x value is read as epoch milliseconds and printed as year-month, so points that
        // fall in the same month get the same label text.
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mFormat.format(new Date((long) value));
            }


        });

        YAxis leftAxis = chart_price.getAxisLeft();

        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGranularityEnabled(false);
        // Draws the left-axis grid as dashes 10 pixels long with 5-pixel gaps and no phase shift.
        leftAxis.enableGridDashedLine(10f, 5f, 0f);
        leftAxis.setTextColor(ContextCompat.getColor(mContext,R.color.content_color));

        YAxis rightAxis = chart_price.getAxisRight();
        rightAxis.setEnabled(false);
    }
    /**
     * Wraps the given points in a single dataset and replaces whatever data the chart held, so a
     * repeated call redraws from scratch.
     */
    private void setData(List<Entry> list) {



        LineDataSet set1 = new LineDataSet(list, "");


        // Stepped mode draws each price flat until the next point's x, then jumps vertically, so a
        // price appears to hold until it changes.
        set1.setMode(LineDataSet.Mode.STEPPED);
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(ContextCompat.getColor(mContext,R.color.linechart_color));
        set1.setValueTextColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(1.5f);
        // With circles and values turned off, only the line itself is drawn, so the value text
        // colours set below do not show.
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setFillAlpha(65);
         set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);

        // create a data object with the data sets
        LineData data = new LineData(set1);
        data.setValueTextColor(Color.RED);
        data.setValueTextSize(9f);

        // set data
        chart_price.setData(data);
        // Forces a redraw so the new data appears without waiting for another layout pass.
        chart_price.invalidate();
    }
    /**
     * Reads the goods name and id from the intent, then starts the detail request and the four
     * presenter requests together. tv_title must already be bound.
     */
    @Override
    public void initData() {
        goods_name=getIntent().getStringExtra("name");
        goods_id=getIntent().getStringExtra("namecode");
        tv_title.setText(goods_name);
        httpMedicine();
        // One map instance feeds all four presenter calls; "gn" carries the goods name, and
        // "clientType" and "t" are both fixed to "1".
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("gn", goods_name);
        map.put("t", "1");

        presenter.supplyList(map);
        presenter.demandList(map);
        presenter.marketList(map);
        presenter.priceLineChart(map);

    }

    @Override
    public void initListeners() {
        iv_more.setOnClickListener(this);
        tv_attention.setOnClickListener(this);
        loadmore_market.setOnClickListener(this);
        loadmore_price.setOnClickListener(this);
        loadmore_supply.setOnClickListener(this);
        loadmore_demand.setOnClickListener(this);
        // Position i indexes listDemand, the same list given to this ListView's adapter, so the
        // row and bean line up.
        lv_demand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(mContext, DemandNormalDetailActivity.class);
                intent.putExtra("id", listDemand.get(i).id);
                intent.putExtra("title",goods_name);
                startActivity(intent);
            }
        });
        lv_supply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(mContext, SpotSupplyDetailActivity.class);
                intent.putExtra("id",listSupply.get(i).id);
                intent.putExtra("title",goods_name);
                startActivity(intent);
            }
        });
        // Maps each of four known market names to a code from "1" to "4". Any other name leaves
        // market empty, so the URL ends in "market=" with no value.
        lv_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String market="";
                switch (listMarket.get(i).market) {
                    case "亳州市场":
                        market="1";
                        break;
                    case "安国市场":
                        market="2";
                        break;
                    case "玉林市场":
                        market="3";
                        break;
                    case "成都市场":
                        market="4";
                        break;
                }
                Intent intent=new Intent(mContext, HtmlActivity.class);
                intent.putExtra("title", "行情");
                intent.putExtra("text", listMarket.get(i).title);
                // For example, id 12 from the first market name builds SHARE_IP +
                // "/webApp/html/market_detail.html?id=12&market=1".
                intent.putExtra("url", Constants.SHARE_IP + "/webApp/html/market_detail.html?id="+ listMarket.get(i).id+"&market="+market);
                startActivity(intent);

            }
        });


    }

    /**
     * Makes the view visible and measures it with UNSPECIFIED specs to get its full natural
     * height. It then animates the height from 0 up to that value over 500 ms through
     * createDropAnimator.
     */
    private void animateOpen(final TextView textview) {

        textview.setVisibility(View.VISIBLE);
        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textview.measure(w, h);
        int initialHeight = textview.getMeasuredHeight();
        textview.getMeasuredWidth();
        ValueAnimator valueAnimator = createDropAnimator(textview, 0, initialHeight);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }
    /**
     * Returns an int animator, not yet started, whose every frame writes the animated value into
     * the view's layout height, so the view grows or shrinks step by step.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (Integer) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
    /**
     * Animates from the current height down to 0 over 500 ms, then sets GONE at the end so the
     * view also stops taking space.
     */
    private void animateClose(final View view) {
        int origHeight = view.getHeight();
        ValueAnimator valueAnimator = createDropAnimator(view, origHeight, 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }


    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            // The icon is chosen from the old isExpend before it flips. For example, false sets
            // pack_more, tv_more expands, and isExpend becomes true.
            case R.id.iv_more:
                if(!isExpend)
                    iv_more.setBackgroundResource(R.drawable.pack_more);
                else
                    iv_more.setBackgroundResource(R.drawable.view_more);
                tv_more.onClick(tv_more);
                isExpend=!isExpend;
                break;
            case R.id.tv_attention:
                // Checks in order: an empty stored uid sends the user to login; a uid with no
                // stored mobile opens a dialog leading to BindTelActivity; only then does the
                // follow toggle run.
                if (SharedPreferencesUtils.getInstance(this).get("uid", "").equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (SharedPreferencesUtils.getInstance(this).get("mobile", "").equals("")) {
                    AlertDialog dialog = new AlertDialog(this).builder().setTitle("资料不全");
                    dialog.setMsg("请先完善资料");
                    dialog.setPositiveButton("完善资料", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            intent = new Intent(MedicineDetailActivity.this, BindTelActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                } else {
                    // The label is the follow state. Text containing the cancel word means the
                    // goods is currently followed, so this tap unfollows. httpMedicine and both
                    // follow success callbacks keep the label in step.
                    if (tv_attention.getText().toString().contains("取消")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("clientType", "1");
                        map.put("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""));
                        map.put("token", SharedPreferencesUtils.getInstance(this).get("token"));
                        map.put("goods_id", goods_id);
                        presenter.cancelAttention(map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("clientType", "1");
                        map.put("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""));
                        map.put("token", SharedPreferencesUtils.getInstance(this).get("token"));
                        map.put("goods_id", goods_id);
                        map.put("goods_name", goods_name);
                        presenter.atten(map);
                    }
                }
                break;
            case R.id.loadmore_supply:
                intent.setClass(this, SupplyListActivity.class);
                intent.putExtra("name",goods_name);
                // Passes ll_head's current pixel height, which is 0 if the header has not been
                // laid out yet.
                intent.putExtra("h",findViewById(R.id.ll_head).getHeight());
                intent.putExtra("title","供应信息");
                startActivity(intent);
                break;
            case R.id.loadmore_demand:
                intent.setClass(this, DemandListActivity.class);
                intent.putExtra("h",findViewById(R.id.ll_head).getHeight());
                intent.putExtra("name",goods_name);
                startActivity(intent);
                break;
            case R.id.loadmore_market:
                intent.setClass(this, MarketNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.loadmore_price:
                // Null here only means lineChartSuccess has not run; an empty list from that
                // callback is non-null and still opens the history page.
                if(listLineChart==null){
                    AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
                    dialog.setMsg("暂无该药材的历史价格信息！");
                    dialog.setPositiveButton("查看价格", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(MedicineDetailActivity.this,PriceActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }else {
                    intent.setClass(this, HistoryPriceActivity.class);
                    intent.putExtra("name", goods_name);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Posts the uid, token and goods id for the goods detail, then fills the description, picture
     * and follow label from the response's "data" object.
     */
    private void httpMedicine() {
        OkHttpUtils
                .post()
                .url(Constants.API_MEDICINE )
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid","") )
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .addParams("goods_id", goods_id)
                .build()
                .execute(new CallbackWithdialog(this) {

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("Medicine",response.toString());
                            JSONObject object=new JSONObject(response.toString());
                            // getString and getJSONObject throw when a key is missing, which jumps
                            // to the catch block. code only gates the follow label; the
                            // description and picture are read for any code.
                            String code=object.getString("code");
                            JSONObject jsonObject=object.getJSONObject("data");
                            String img_url=jsonObject.getString("goods_img");
                            final String description=jsonObject.getString("description");
                            // Both an empty string and the literal text "null" count as no
                            // description, which hides the expand arrow.
                            if(description.equals("")|description.equals("null")){
                                tv_description.setText("暂无信息");
                                iv_more.setVisibility(View.GONE);
                            }else{
                                tv_description.setText(description);
                            }
                            if (img_url.equals("")|img_url.equals("null")){
                                iv_pic.setBackgroundResource(R.drawable.preter);
                            }else{
                                // goods_img is a relative path, so IMG_IP is prepended before
                                // Glide loads it into iv_pic.
                                Glide.with(MedicineDetailActivity.this)
                                        .load(Constants.IMG_IP+img_url)
                                        .into(iv_pic);
                            }
                            if(code.equals("1")){
                                if(jsonObject.getString("follow_state").equals("1")){
                                    tv_attention.setText("取消关注");
                                }else {
                                    tv_attention.setText("关注");
                                }
                            }
                            // Shown before the layout listener runs, so the text is laid out and
                            // the overflow split below can be measured.
                            scrollView.setVisibility(View.VISIBLE);
                            ViewTreeObserver vto = tv_description.getViewTreeObserver();
                            // After layout, finds the last line that fits in tv_description and
                            // moves the rest of the text into tv_more. The listener is never
                            // removed, so it repeats on each later layout pass.
                            vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
                                public void onGlobalLayout() {
                                    Layout layout = tv_description.getLayout();
                                    // put the text that doesn't fit in tv_description into tv_more
                                    int topOfLastLine = tv_description.getHeight()
                                            - tv_description.getPaddingTop()
                                            - tv_description.getPaddingBottom()
                                            - tv_description.getLineHeight();
                                    // Example: height 300, padding 10 top and 10 bottom, line
                                    // height 40 gives 240. The line at pixel 240 is the last
                                    // visible one, and getLineEnd gives the character index just
                                    // past it.
                                    int line= layout.getLineForVertical(topOfLastLine);
                                    int index=layout.getLineEnd(line);
                                    // An end index at or past the description length means all the
                                    // text fit, so there is nothing to expand. Otherwise, with
                                    // index 180 of 500, characters 180 to 500 go to tv_more.
                                    if(index>=description.length()){
                                        iv_more.setVisibility(View.GONE);
                                    }else {
                                        String more=description.substring(index,description.length());
                                        tv_more.setText(more);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Sets the placeholder only if nothing was written before the failure,
                            // then hides the arrow and shows the page anyway so it never stays
                            // blank.
                            if (tv_description.getText().length() == 0) {
                                tv_description.setText("暂无信息");
                            }
                            iv_more.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Sets a ListView's height to the sum of all its rows so that it shows every item inside the
     * outer ScrollView without scrolling itself. For example, 3 rows of 60 px with a 1 px divider
     * give 3 × 61 = 183.
     */
    private void setItemHeight(Adapter adapter, ListView listView) {
        int totalHeight = 0;
        int len = adapter.getCount();//adapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports its natural
            // height, not one limited by the list's width.
            listItem.measure(0, 0);  //计算子项view 的宽高
            int list_child_item_height = listItem.getMeasuredHeight() + listView.getDividerHeight();
            totalHeight += list_child_item_height;  //统计所有子项的总高度
        }
        ViewGroup.LayoutParams layoutParams =  listView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = totalHeight ;
        listView.setLayoutParams(layoutParams);
    }
    /**
     * Stores the list for row clicks, attaches a new adapter and resizes the ListView to fit all
     * its rows.
     */
    @Override
    public void supplyListSuccess(List<MedicineListBean> list) {
        listSupply=list;
        AttentionShowAdapter adapter = new AttentionShowAdapter(listSupply, mContext);
        lv_supply.setAdapter(adapter);
        setItemHeight(adapter,lv_supply);
    }

    /**
     * Leaves the ListView without an adapter, so its empty layout stays visible.
     */
    @Override
    public void supplyListFail() {

    }

    /**
     * Same steps as supplyListSuccess, applied to the demand list and its ListView.
     */
    @Override
    public void demandListSuccess(List<MedicineListBean> list) {
        listDemand=list;
        AttentionShowAdapter adapter = new AttentionShowAdapter(listDemand, MedicineDetailActivity.this);
        lv_demand.setAdapter(adapter);
        setItemHeight(adapter,lv_demand);
    }

    @Override
    public void demandListFail() {
    }

    /**
     * Same steps, using the market adapter; listMarket then backs the market-code lookup in the
     * row click.
     */
    @Override
    public void marketListSuccess(List<MarketListBean> list) {
        listMarket=list;
        MedicineMarketAdapter adapter = new MedicineMarketAdapter(list, mContext);
        lv_market.setAdapter(adapter);
        setItemHeight(adapter,lv_market);
    }

    @Override
    public void marketListFail() {

    }

    /**
     * Keeps the points so loadmore_price opens the history page, and draws them through setData.
     */
    @Override
    public void lineChartSuccess(List<Entry> list) {
        listLineChart=list;
        setData(listLineChart);
    }

    /**
     * Leaves the chart without data, so it keeps showing its no-data text and listLineChart stays
     * null.
     */
    @Override
    public void lineChartFail() {

    }

    /**
     * Resets the label so that the next tap follows again, and shows the toast with the fail
     * image.
     */
    @Override
    public void cancelAttentionSuccess() {
        tv_attention.setText("关注");
        iv_toast.setBackgroundResource(R.drawable.fail);
        toast.show();
    }

    /**
     * Shows the message returned with the failure as a long toast; the label is left unchanged, so
     * the follow state does not change.
     */
    @Override
    public void cancelAttentionFail(String msg) {
        ToastUtils.longToast(mContext,msg);
    }

    /**
     * Switches the label to the cancel wording so that the next tap unfollows, and shows the toast
     * with the succeed image.
     */
    @Override
    public void attenSuccess() {
        tv_attention.setText("取消关注");
        iv_toast.setBackgroundResource(R.drawable.succeed);
        toast.show();
    }

    @Override
    public void attenFail(String msg) {
        ToastUtils.longToast(mContext,msg);
    }
}
