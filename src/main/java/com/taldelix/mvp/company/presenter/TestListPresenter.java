/*
 * Fetches a paged list of records and deletes a record for the view given to the constructor,
 * posting form parameters through okHttpPost and turning each reply into calls on that view.
 * Refresh and load-more hit the same endpoint and parse the reply the same way. They differ in
 * which view callbacks they reach, and in that only refresh and delete drive the progress dialog.
 * A response code of "1" marks success; any other code means no data, end of paging or a failed
 * delete.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.TestListBean;
import com.taldelix.mvp.company.contract.TestListContract;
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

public class TestListPresenter extends BasePresenter implements TestListContract.TestListPresenter {

    /**
     * Set once in the constructor; every callback below reports to it.
     */
    private TestListContract.TestListView view;

    public TestListPresenter(TestListContract.TestListView view) {
        this.view = view;
    }

    /**
     * Progress is shown before the request and hidden on every path (transport error, parse
     * failure, non-"1" code or success), since each branch reaches a progressHide call.
     */
    @Override
    public void refreshTestingList(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_TEST_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.refreshFail();
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_List_refresh", response.toString());
                // Any code other than "1" is reported as no data rather than as a failure, so the
                // view shows its empty state instead of an error.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<TestListBean> list = new ArrayList<>();
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        // Each element of the data array becomes one TestListBean, in order; an
                        // empty array still counts as success and hands the view an empty list.
                        for (int x = 0; x < array.length(); x++) {
                            list.add(new TestListBean(array.getJSONObject(x)));
                        }
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        // A missing data array or a non-object element lands here and is reported
                        // to the view as a refresh failure.
                        e.printStackTrace();
                        view.refreshFail();
                    }
                } else {
                    view.refreshNoData();
                }
                view.progressHide();
            }
        });
    }

    /**
     * Same request and parsing as refresh but without the progress dialog, so paging happens
     * behind the list; the caller puts the page number in params.
     */
    @Override
    public void loadMoreTestingList(Map<String, String> params) {
        okHttpPost(Constants.API_COMPANY_TEST_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_List_loadMore", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<TestListBean> list = new ArrayList<>();
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        for (int x = 0; x < array.length(); x++) {
                            list.add(new TestListBean(array.getJSONObject(x)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    // A non-"1" code is taken as the end of paging, so the view stops asking for
                    // more pages.
                    view.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Deletion passes the server's own msg to the view on both outcomes; only a transport error
     * uses the fixed text.
     */
    @Override
    public void testDelete(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_TEST_DELETE, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.deleteFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_Delete", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    view.deleteSuccess(msg);
                } else {
                    view.deleteFail(msg);
                }
                view.progressHide();
            }
        });
    }
}
