/*
 * Loads medicine messages for the view in pages: loadList fetches the first page and loadMore
 * fetches a further one. Both post the caller's parameters to the same list endpoint. Each reads
 * the reply's status code and, on "1", maps every element of its "data" array to a
 * MidicineMessageBean. They differ in how they report: loadList sends all failures to loadFail,
 * while loadMore treats a non-"1" code as the end of paging and treats network or parse failures
 * as a paging error.
 */
package com.taldelix.mvp.setting.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.setting.MidicineMessageBean;
import com.taldelix.mvp.setting.contract.MidicineMessageContract;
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

public class MidicineMessagePresenter extends BasePresenter implements MidicineMessageContract.MidicineMessagePresenter {
    /**
     * Public and set once in the constructor; every callback below reports to this view.
     */
    public MidicineMessageContract.MidicineMessageView view;

    public MidicineMessagePresenter(MidicineMessageContract.MidicineMessageView view) {
        this.view = view;
    }

    @Override
    public void loadList(Map<String, String> map) {
        okHttpPost(Constants.API_SYSMESSAGE_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Base error handling runs before the view is told.
                super.onError(call, e, id);
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Sys_list", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // A non-"1" reply passes the server's message to loadFail, while network and parse
                // failures pass one fixed text.
                if (code.equals("1")) {
                    List<MidicineMessageBean> list = new ArrayList<>();
                    try {
                        // A missing or non-array "data" throws into the catch; an empty array
                        // yields loadSuccess with an empty list.
                        JSONArray array = new JSONObject(response.toString()).getJSONArray(
                                "data");

                        for (int x = 0; x < array.length(); x++) {
                            list.add(new MidicineMessageBean(array.getJSONObject(x)));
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
     * The caller supplies the paging fields in the map. Results go only to loadMoreSuccess,
     * loadMoreEnd or loadMoreError, never to the first-page callbacks.
     */
    @Override
    public void loadMore(Map<String, String> map) {
        okHttpPost(Constants.API_SYSMESSAGE_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure on a later page is a paging error, so items already shown stay
                // in place.
                view.loadMoreError();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Sys_list", response.toString());
                String code = JsonUtil.optCode(response.toString());
                JsonUtil.optMsg(response.toString());
                // Same success test as loadList; only the reporting differs.
                if (code.equals("1")) {
                    List<MidicineMessageBean> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONObject(response.toString()).getJSONArray(
                                "data");
                        // For example, a "data" array of three objects produces three beans handed
                        // to loadMoreSuccess for appending.
                        for (int x = 0; x < array.length(); x++) {
                            list.add(new MidicineMessageBean(array.getJSONObject(x)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreError();
                    }
                } else {
                    // Any code other than "1", including an error code, tells the view that paging
                    // has ended.
                    view.loadMoreEnd();
                }
            }
        });
    }
}
