/*
 * Loads a list of plain strings from the server for its view, posting the given parameters and
 * turning the reply into either showList or loadFail. A response code of "1" with a data array
 * succeeds. Otherwise loadFail gets the server message, or a fixed text on transport or parse
 * errors. No progress dialog is driven here.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.contract.TestMethodContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestMethodPresenter extends BasePresenter implements TestMethodContract.TestMethodPresenter {

    private TestMethodContract.TestMethodView view;

    public TestMethodPresenter(TestMethodContract.TestMethodView view) {
        this.view = view;
    }

    @Override
    public void loadList(Map<String, String> params) {
        okHttpPost(Constants.API_COMPANY_TEST_METHOD, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Config", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        List<String> list = new ArrayList<>();
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        for (int x = 0; x < array.length(); x++) {
                            // optString turns each element into text, so numbers or nested values
                            // are stringified rather than rejected.
                            list.add(array.optString(x));
                        }
                        view.showList(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply with code "1" but no data array ends here and gets the same
                        // fixed text as a transport error.
                        view.loadFail("网络错误");
                    }
                } else {
                    view.loadFail(msg);
                }
            }
        });
    }
}
