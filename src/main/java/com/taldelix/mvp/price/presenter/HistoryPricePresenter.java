/*
 * Fetches the data behind the history price screen and hands it to HistoryPriceView. Each load
 * method posts the caller's parameters with okHttpPost from BasePresenter and parses the reply in
 * an anonymous CallbackString. The code from JsonUtil.optCode must equal "1"; the "data" member is
 * then turned into strings, YearPriceBean rows, a raw string or chart Entry points. Network errors
 * and non-success codes are routed to the matching fail callback, as are parse failures except in
 * loadRose. loadPlace, loadAttr and loadLineChar show the progress indicator before posting and
 * hide it on their failure paths.
 */
package com.taldelix.mvp.price.presenter;

import com.github.mikephil.charting.data.Entry;
import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.price.YearPriceBean;
import com.taldelix.mvp.price.contract.HistoryPriceContract;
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
 * 历史价格Presenter
 */

public class HistoryPricePresenter extends BasePresenter implements HistoryPriceContract.HistoryPricePresenter {

    /**
     * Set once by the constructor; every callback below reports through it.
     */
    public HistoryPriceContract.HistoryPriceView view;

    public HistoryPricePresenter(HistoryPriceContract.HistoryPriceView view) {
        this.view = view;
    }

    @Override
    public void loadPlace(Map<String, String> para) {
        // Shown before the request goes out; the error branches below hide it again.
        view.showProgress();
        okHttpPost(Constants.API_HISTORY_PRICE_MARKET, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The same fixed text covers network errors and unparsable bodies, while a
                // non-success code shows the server's msg instead.
                view.placeFail("网络错误，请稍后再试");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Info", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only the string "1" counts as success; any other code passes the server's msg
                // straight to placeFail.
                if (code.equals("1")) {
                    List<String> list = new ArrayList<>();
                    try {
                        // getJSONArray throws if "data" is absent or is not an array, which sends
                        // control to the catch. optString turns each element into text, so numbers
                        // arrive as strings.
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optString(i));
                        }
                        view.placeSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.placeFail("网络错误，请稍后再试");
                        view.hideProgress();
                    }
                } else {
                    view.placeFail(msg);
                    view.hideProgress();
                }

            }
        });
    }

    @Override
    public void loadAttr(Map<String, String> para) {
        view.showProgress();
        // Posts to the same endpoint as loadPlace and parses the reply the same way; only the view
        // callbacks it calls differ.
        okHttpPost(Constants.API_HISTORY_PRICE_MARKET, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.attrFail("网络错误，请稍后再试");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Info", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    List<String> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optString(i));
                        }
                        view.attrSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.attrFail("网络错误，请稍后再试");
                        view.hideProgress();
                    }
                } else {
                    view.attrFail(msg);
                    view.hideProgress();
                }
            }
        });
    }


    @Override
    public void loadForm(Map<String, String> para) {
        // Runs without the progress indicator. Each element of "data" becomes a YearPriceBean,
        // which always carries twelve month entries even when its "price" array is short or
        // missing.
        okHttpPost(Constants.API_HISTORY_PRICE_FORM, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // formFail gets fixed text for network and parse errors, and the server's msg for
                // a non-success code.
                view.formFail("网络连接失败");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("HistoryForm", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        List<YearPriceBean> list = new ArrayList<>();
                        JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // getJSONObject throws if an element is not an object; the rows
                            // already parsed are then dropped and formFail is reported instead.
                            JSONObject obj = data.getJSONObject(i);
                            list.add(new YearPriceBean(obj));
                        }
                        view.formSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.formFail("网络连接失败");
                    }
                } else {
                    view.formFail(msg);
                }
            }
        });
    }

    @Override
    public void loadRose(Map<String, String> para) {
        // Posts without touching the progress indicator and forwards the "data" member as text,
        // with no further parsing.
        okHttpPost(Constants.API_HISTORY_PRICE_ROSE, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.roseFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("HistoryRose", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        // optString returns an empty string when "data" is absent, so roseSuccess
                        // can receive "" together with a success code.
                        String data = new JSONObject(response.toString()).optString("data");
                        view.roseSuccess(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.roseFail();
                }
            }
        });
    }


    @Override
    public void loadLineChar(Map<String, String> para) {
        // The indicator shown here is hidden on every path: by onError, and after the success or
        // failure branch in onResponse.
        view.showProgress();
        okHttpPost(Constants.API_HISTORY_PRICE_LINE_CHAR, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.lineCharFail("网络连接失败");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("HistoryLineChart", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        List<Entry> list = new ArrayList<>();
                        JSONObject object1 = new JSONObject(response.toString());

                        // The reply nests a second "data" array inside the top-level "data"
                        // object, next to the price, start and end values.
                        JSONArray array = object1.getJSONObject("data").getJSONArray("data");
                        String price = new JSONObject(response.toString()).getJSONObject("data").optString("price");
                        String start = new JSONObject(response.toString()).getJSONObject("data").optString("start");
                        String end = new JSONObject(response.toString()).getJSONObject("data").optString("end");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each point's date string goes through DateUtils.stringToLong with
                            // the yyyy-MM-dd pattern and becomes the Entry's x value; the parsed
                            // "value" becomes y.
                            long time = DateUtils.stringToLong(object.optString("date"), "yyyy-MM-dd");
                            // Float.parseFloat throws NumberFormatException for an empty or
                            // non-numeric value, such as the "" that optString gives for a missing
                            // key. The catch takes Exception rather than JSONException, so this
                            // case also ends in lineCharFail.
                            float value = Float.parseFloat(object.optString("value"));
                            list.add(new Entry(time, value));
                        }
                        // Any single bad point aborts the whole list, so the view gets either
                        // every point or a failure, never a partial chart.
                        view.lineCharSuccess(list, price, start, end);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.lineCharFail("网络连接失败");
                    }
                } else {
                    view.lineCharFail(msg);
                }
                // Sits after the if/else so the indicator is hidden whether parsing succeeded,
                // failed, or the code was not "1".
                view.hideProgress();
            }
        });
    }

    @Override
    public void loadLineCharWithTime(Map<String, String> para) {
        // Same endpoint and parsing as loadLineChar, but without the progress indicator and
        // reporting through the WithTime callbacks, so the view can tell the two requests apart.
        okHttpPost(Constants.API_HISTORY_PRICE_LINE_CHAR, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.lineCharWithTimeFail("网络连接失败");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("HistoryLineChartWithTime", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        List<Entry> list = new ArrayList<>();
                        JSONArray array = new JSONObject(response.toString()).getJSONObject("data").getJSONArray("data");
                        String price = new JSONObject(response.toString()).getJSONObject("data").optString("price");
                        String start = new JSONObject(response.toString()).getJSONObject("data").optString("start");
                        String end = new JSONObject(response.toString()).getJSONObject("data").optString("end");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            long time = DateUtils.stringToLong(object.optString("date"), "yyyy-MM-dd");
                            // As in loadLineChar, an empty or non-numeric value throws here and is
                            // caught by the Exception handler, which reports lineCharWithTimeFail.
                            float value = Float.parseFloat(object.optString("value"));
                            list.add(new Entry(time, value));
                        }

                        view.lineCharWithTimeSuccess(list, price, start, end);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.lineCharWithTimeFail("网络连接失败");
                    }
                } else {
                    view.lineCharWithTimeFail(msg);
                }
            }
        });
    }
}
