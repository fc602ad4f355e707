/*
 * Runs the detail screen's six requests and turns each reply into a view callback. Every method
 * posts the caller's map to its own Constants endpoint through the inherited okHttpPost, and each
 * anonymous CallbackString sends a request error to the matching Fail method. A reply counts as a
 * success only when JsonUtil.optCode reads "1". On success the three list methods and the chart
 * parse the data array into beans or chart points, while the two follow methods pass the reply's
 * message to the view on failure. The methods share only the view field and may be called in any
 * order.
 */
package com.taldelix.mvp.medicine.presenter;

import com.github.mikephil.charting.data.Entry;
import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.medicine.MarketListBean;
import com.taldelix.mvp.medicine.MedicineListBean;
import com.taldelix.mvp.medicine.contract.MedicineDetailContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.DateUtils;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：药材详情
 */

public class MedicineDetailPresenter extends BasePresenter implements MedicineDetailContract.MedicineDetailPresenter{

    /**
     * Held for the presenter's lifetime; every callback below reports to it.
     */
    private MedicineDetailContract.MedicineDetailView view;
    public MedicineDetailPresenter(MedicineDetailContract.MedicineDetailView view){
        this.view = view;
    }

    @Override
    public void supplyList(Map<String, String> map) {
        // Supply listings come from API_SPOT_SUPPLY_LIST; demandList below differs only in
        // endpoint, log tag and callbacks, and both produce MedicineListBean rows.
        okHttpPost(Constants.API_SPOT_SUPPLY_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.supplyListFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("SupplyList",response.toString());
                // A code other than "1" reports failure, but a JSONException after a "1" code is
                // only printed, so the view then gets neither supplyListSuccess nor
                // supplyListFail.
                if(JsonUtil.optCode(response.toString()).equals("1")){
                    try {
                        // getJSONArray throws if data is missing or not an array, and
                        // getJSONObject throws for a non-object element; either aborts the whole
                        // list, so no partial list is delivered.
                        JSONArray jsonArr = new JSONObject(response.toString()).getJSONArray("data");
                        List<MedicineListBean> list = new ArrayList<>();
                        for(int i=0;i<jsonArr.length();i++){
                            list.add(new MedicineListBean(jsonArr.getJSONObject(i)));
                        }
                        view.supplyListSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    view.supplyListFail();
                }
            }
        });
    }

    @Override
    public void demandList(Map<String, String> map) {
        // Demand listings use API_DEMAND_LIST and reuse MedicineListBean, so the view can render
        // both lists with the same row type.
        okHttpPost(Constants.API_DEMAND_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.demandListFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("DemandList",response.toString());
                // Same rule as supplyList: only code "1" is parsed, and a parse error yields no
                // callback.
                if(JsonUtil.optCode(response.toString()).equals("1")){
                    try {
                        JSONArray jsonArr = new JSONObject(response.toString()).getJSONArray("data");
                        List<MedicineListBean> list = new ArrayList<>();
                        for(int i=0;i<jsonArr.length();i++){
                            list.add(new MedicineListBean(jsonArr.getJSONObject(i)));
                        }
                        view.demandListSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    view.demandListFail();
                }
            }
        });
    }

    @Override
    public void marketList(Map<String, String> map) {
        // Market news comes from API_MARKET_TTHQ and is parsed into MarketListBean rows, with the
        // same success, failure and parse-error behaviour as the other lists.
        okHttpPost(Constants.API_MARKET_TTHQ, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.marketListFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("MarketList",response.toString());
                if(JsonUtil.optCode(response.toString()).equals("1")){
                    try {
                        JSONArray jsonArr = new JSONObject(response.toString()).getJSONArray("data");
                        List<MarketListBean> list = new ArrayList<>();
                        for(int i=0;i<jsonArr.length();i++){
                            list.add(new MarketListBean(jsonArr.getJSONObject(i)));
                        }
                        view.marketListSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    view.marketListFail();
                }
            }
        });
    }

    @Override
    public void priceLineChart(Map<String, String> map) {
        okHttpPost(Constants.API_BAIKE_LINECHART, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.lineChartFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("BaikeLineChart",response.toString());
                String result = JsonUtil.optCode(response.toString());
                JsonUtil.optMsg(response.toString());
                if(result.equals("1")){
                    try {
                        List<Entry> list=new ArrayList<>();
                        // Each element must carry a date string and a numeric value; one chart
                        // point is made per element, in array order.
                        JSONArray jsonArray=new JSONObject(response.toString()).getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject= jsonArray.getJSONObject(i);
                            String date0=jsonObject.optString("date");
                            // parseFloat throws on an empty or non-numeric value. The broad catch
                            // below then reports it through lineChartFail.
                            float value0=Float.parseFloat(jsonObject.optString("value"));
                            // x is the date as converted by DateUtils.stringToLong with the
                            // yyyy-MM-dd pattern, and y is the price, so a value of "12.5" becomes
                            // a point with y 12.5f.
                            list.add(new Entry(DateUtils.stringToLong(date0,"yyyy-MM-dd"),value0));
                        }
                        view.lineChartSuccess(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.lineChartFail();
                    }
                }else {
                    view.lineChartFail();
                }
            }
        });
    }

    @Override
    public void cancelAttention(Map<String, String> map) {
        // Unfollowing posts to API_CANCELFOLLOW; there is no data to parse, so only the reply's
        // code and message matter.
        okHttpPost(Constants.API_CANCELFOLLOW, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Every request error, not only a timeout, is shown with this fixed message.
                view.cancelAttentionFail("网络超时");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("cancel_attention",response.toString());
                String result = JsonUtil.optCode(response.toString());
                // The server message is read before the check so that a reply whose code is not
                // "1" can pass its text straight to the view.
                String msg = JsonUtil.optMsg(response.toString());
                if(result.equals("1")){
                    view.cancelAttentionSuccess();
                }else{
                    view.cancelAttentionFail(msg);
                }
            }
        });
    }

    @Override
    public void atten(Map<String, String> map) {
        // Following mirrors cancelAttention against API_FOLLOW: code "1" reports attenSuccess, and
        // any other code sends the server's message through attenFail.
        okHttpPost(Constants.API_FOLLOW, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.attenFail("网络超时");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("add_attention",response.toString());
                String result = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if(result.equals("1")){
                    view.attenSuccess();
                }else{
                    view.attenFail(msg);
                }
            }
        });
    }
}
