/*
 * Posts the caller's parameters to the find-lists endpoint and turns the JSON reply into grouped
 * bean lists for the view. The callback checks the reply's code, then walks every key of the
 * "data" object. For each known key it builds a list of the matching bean type and wraps it in a
 * one-entry map keyed by that JSON key. The view then receives these maps in key iteration order
 * through refreshSuccess. It gets refreshFail instead on a network error, a non-"1" code or any
 * JSON parse failure.
 */
package com.taldelix.mvp.find.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.find.FindDeliveryBean;
import com.taldelix.mvp.find.FindDemandBean;
import com.taldelix.mvp.find.FindHerbalBean;
import com.taldelix.mvp.find.FindMarketBean;
import com.taldelix.mvp.find.FindOriginBean;
import com.taldelix.mvp.find.FindStoreBean;
import com.taldelix.mvp.find.FindSupplyBean;
import com.taldelix.mvp.find.FindTestBean;
import com.taldelix.mvp.find.contract.FindContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPresenter extends BasePresenter implements FindContract.FindPresenter {
   /**
    * View that receives every outcome; it is set once in the constructor and called from the
    * network callback.
    */
   public FindContract.FindView view;
    public FindPresenter(FindContract.FindView view) {
        this.view=view;
    }

    @Override
    public void refreshList(Map<String, String> map) {
        // The outcome paths below each end in one view call: refreshFail on a transport error,
        // refreshFail on a bad code or bad JSON, and refreshSuccess otherwise.
        okHttpPost(Constants.API_FIND_LISTS, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.refreshFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Find_Lists",response.toString());
                // Code and message are pulled from the raw string before full parsing, so msg is
                // available to both failure branches below.
                String code= JsonUtil.optCode(response.toString());
                String msg= JsonUtil.optMsg(response.toString());
                // Only the code "1" counts as success; any other value, such as "0", skips parsing
                // and forwards the server's message.
                if (code.equals("1")){
                    try {
                        JSONObject jsonObject=new JSONObject(response.toString());
                        // getJSONObject throws JSONException if "data" is missing or is not an
                        // object, which lands in the catch block and becomes refreshFail(msg).
                        JSONObject data=jsonObject.getJSONObject("data");
                        Iterator<String> keys=data.keys();
                        // Each element will be a map holding exactly one entry, from key to bean
                        // list. FragmentFind reads that single key by position to choose where a
                        // click leads, so this shape must be kept.
                        List<Map<String,List>> list=new ArrayList<>();
                        // Groups appear in the order data.keys() returns them, not in the order of
                        // the case labels below.
                        while (keys.hasNext()){
                            String key=keys.next();
                            //初始化数据
                            switch (key){
                                case "checks":

                                    // getJSONArray throws if the value is not an array, and
                                    // getJSONObject throws for any non-object element. Either one
                                    // aborts the whole reply, not just this group.
                                    JSONArray array_checks=data.getJSONArray(key);
                                    List<FindTestBean> list_checks=new ArrayList<>();
                                    for (int i=0;i<array_checks.length();i++){
                                        list_checks.add(new FindTestBean(array_checks.getJSONObject(i)));
                                    }
                                    // An empty array still adds an entry with an empty list, so
                                    // the group is present but holds no beans.
                                    Map<String,List> map_checks=new HashMap<>();
                                    map_checks.put(key,list_checks);
                                    list.add(map_checks);
                                    break;
                                case "demands":
                                    JSONArray array_demands=data.getJSONArray(key);
                                    List<FindDemandBean> list_demands=new ArrayList<>();
                                    for (int i=0;i<array_demands.length();i++){
                                        list_demands.add(new FindDemandBean(array_demands.getJSONObject(i)));
                                    }
                                    Map<String,List> map_demands=new HashMap<>();
                                    map_demands.put(key,list_demands);
                                    list.add(map_demands);
                                    break;
                                case "directs":
                                    JSONArray array_directs=data.getJSONArray(key);
                                    List<FindOriginBean> list_directs=new ArrayList<>();
                                    for (int i=0;i<array_directs.length();i++){
                                        list_directs.add(new FindOriginBean(array_directs.getJSONObject(i)));
                                    }
                                    Map<String,List> map_directs=new HashMap<>();
                                    map_directs.put(key,list_directs);
                                    list.add(map_directs);
                                    break;
                                case "logistics":
                                    JSONArray array_logistics=data.getJSONArray(key);
                                    List<FindDeliveryBean> list_logistics=new ArrayList<>();
                                    for (int i=0;i<array_logistics.length();i++){
                                        list_logistics.add(new FindDeliveryBean(array_logistics.getJSONObject(i)));
                                    }
                                    Map<String,List> map_logistics=new HashMap<>();
                                    map_logistics.put(key,list_logistics);
                                    list.add(map_logistics);
                                    break;
                                case "markets":
                                    JSONArray array_markets=data.getJSONArray(key);
                                    List<FindMarketBean> list_markets=new ArrayList<>();
                                    for (int i=0;i<array_markets.length();i++){
                                        list_markets.add(new FindMarketBean(array_markets.getJSONObject(i)));
                                    }
                                    Map<String,List> map_markets=new HashMap<>();
                                    map_markets.put(key,list_markets);
                                    list.add(map_markets);
                                    break;
                                // Both "regimens" and "topics" are parsed into FindHerbalBean, so
                                // the two groups differ only by their map key.
                                case "regimens":
                                    JSONArray array_regimens=data.getJSONArray(key);
                                    List<FindHerbalBean> list_regimens=new ArrayList<>();
                                    for (int i=0;i<array_regimens.length();i++){
                                        list_regimens.add(new FindHerbalBean(array_regimens.getJSONObject(i)));
                                    }
                                    Map<String,List> map_regimens=new HashMap<>();
                                    map_regimens.put(key,list_regimens);
                                    list.add(map_regimens);
                                    break;
                                case "topics":
                                    JSONArray array_topics=data.getJSONArray(key);
                                    List<FindHerbalBean> list_topics=new ArrayList<>();
                                    for (int i=0;i<array_topics.length();i++){
                                        list_topics.add(new FindHerbalBean(array_topics.getJSONObject(i)));
                                    }
                                    Map<String,List> map_topics=new HashMap<>();
                                    map_topics.put(key,list_topics);
                                    list.add(map_topics);
                                    break;
                                case "stores":
                                    JSONArray array_stores=data.getJSONArray(key);
                                    List<FindStoreBean> list_stores=new ArrayList<>();
                                    for (int i=0;i<array_stores.length();i++){
                                        list_stores.add(new FindStoreBean(array_stores.getJSONObject(i)));
                                    }
                                    Map<String,List> map_stores=new HashMap<>();
                                    map_stores.put(key,list_stores);
                                    list.add(map_stores);
                                    break;
                                case"supplys":
                                    JSONArray array_supplys=data.getJSONArray(key);
                                    List<FindSupplyBean> list_supplys=new ArrayList<>();
                                    for (int i=0;i<array_supplys.length();i++){
                                        list_supplys.add(new FindSupplyBean(array_supplys.getJSONObject(i)));
                                    }
                                    Map<String,List> map_supplys=new HashMap<>();
                                    map_supplys.put(key,list_supplys);
                                    list.add(map_supplys);
                                    break;
                            }
                        }
                        // Reached only after every key has been handled without a JSONException;
                        // the view gets the full list in one call.
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        // A parse failure discards any groups built so far and reports the
                        // server's msg, which on this path came with a success code.
                        e.printStackTrace();
                        view.refreshFail(msg);
                    }

                }else {
                    // Non-success codes never touch the data object.
                    view.refreshFail(msg);
                }

            }
        });
    }
}
