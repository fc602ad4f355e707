/*
 * Fetches the user's awards and flattens them into one list for the view, grouped by the keys of
 * the data object. Each key becomes a header bean built from the key string, followed by one bean
 * per object in that key's array, so headers and records share one list type. A code other than 1
 * shows the no-data state, and a network error shows a fixed failure message.
 */
package com.taldelix.mvp.mine.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.mine.MineAwardBean;
import com.taldelix.mvp.mine.contract.MineAwardContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinewAwardPresnter extends BasePresenter implements MineAwardContract.MinewAwardPresenter {

    private MineAwardContract.MineAwardView view;

    public MinewAwardPresnter(MineAwardContract.MineAwardView view) {
        this.view = view;
    }

    @Override
    public void mineAward(Map<String, String> params) {
        okHttpPost(Constants.API_MINE_AWARD, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.showFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Mine_Award", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // data must be an object whose values are arrays; any mismatch throws
                        // JSONException before the view is called.
                        JSONObject data = jsonObject.getJSONObject("data");
                        Iterator<String> iterator = data.keys();

                        List<MineAwardBean> list = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();//取出时间字段（父字段）
                            MineAwardBean mineAwardBean = new MineAwardBean(key);//放入列表
                            list.add(mineAwardBean);

                            //放入该时间字段下的详情字段（子字段）
                            JSONArray jsonArray = data.getJSONArray(key);
                            // An empty array still leaves its header in the list, so a group can
                            // appear with no records under it.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(new MineAwardBean(jsonArray.getJSONObject(i)));
                            }
                        }
                        // An empty data object still reaches showSuccess with an empty list rather
                        // than showNodata.
                        view.showSuccess(list);
                    } catch (JSONException e) {
                        // A parse failure is only printed, so the view gets none of showSuccess,
                        // showFail or showNodata for this reply.
                        e.printStackTrace();
                    }
                } else {
                    view.showNodata();
                }
            }
        });
    }
}
