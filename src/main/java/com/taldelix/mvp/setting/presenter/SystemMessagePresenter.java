/*
 * Loads system messages for the view in pages, with loadList for the first page and loadMore for
 * each further page, both sent to the same list endpoint. A reply whose code is "1" has its "data"
 * array turned into SystemMessageBean objects, one per element, in order. loadList routes every
 * failure to loadFail. loadMore maps a non-"1" code to loadMoreEnd, and maps network or parse
 * failures to loadMoreError.
 */
package com.taldelix.mvp.setting.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.setting.SystemMessageBean;
import com.taldelix.mvp.setting.contract.SystemMessageContract;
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

public class SystemMessagePresenter extends BasePresenter implements SystemMessageContract.SystemMessagePresenter {
    /**
     * Set once by the constructor; all callbacks below report to it.
     */
    public SystemMessageContract.SystemMessageView view;

    public SystemMessagePresenter(SystemMessageContract.SystemMessageView view) {
        this.view = view;
    }

    @Override
    public void loadList(Map<String, String> map) {
        okHttpPost(Constants.API_SYSMESSAGE_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Base error handling runs first, then the view gets a fixed failure text.
                super.onError(call, e, id);
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Sys_list", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Success requires code "1" exactly; any other code forwards the server's message
                // to loadFail.
                if (code.equals("1")) {
                    List<SystemMessageBean> list = new ArrayList<>();
                    try {
                        // Throws into the catch if "data" is absent or not an array; an empty
                        // array gives loadSuccess an empty list.
                        JSONArray array = new JSONObject(response.toString()).getJSONArray(
                                "data");

                        for (int x = 0; x < array.length(); x++) {
                            list.add(new SystemMessageBean(array.getJSONObject(x)));
                        }
                        view.loadSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadFail("网络错误");
                    }
                } else {
                    view.loadFail(msg);
                }
            }
        });
    }

    /**
     * Expects the caller's map to carry the paging fields. Outcomes reach only the three paging
     * callbacks.
     */
    @Override
    public void loadMore(Map<String, String> map) {
        okHttpPost(Constants.API_SYSMESSAGE_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreError();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Sys_list", response.toString());
                String code = JsonUtil.optCode(response.toString());
                JsonUtil.optMsg(response.toString());
                // A non-"1" code here is not an error report; it becomes the end-of-paging signal
                // below.
                if (code.equals("1")) {
                    List<SystemMessageBean> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONObject(response.toString()).getJSONArray(
                                "data");
                        // Each element becomes one bean, so the appended batch has the array's
                        // length.
                        for (int x = 0; x < array.length(); x++) {
                            list.add(new SystemMessageBean(array.getJSONObject(x)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        // Malformed JSON on a later page is reported as a paging error, not as the
                        // end of data.
                        e.printStackTrace();
                        view.loadMoreError();
                    }
                } else {
                    view.loadMoreEnd();
                }
            }
        });
    }
}
