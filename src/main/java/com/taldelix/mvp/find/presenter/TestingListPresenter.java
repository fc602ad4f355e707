/*
 * Loads one page of test-list beans for the view, using the same endpoint for the first page and
 * for later pages. Both requests send the caller's map unchanged, so paging lives in the view's
 * parameters and the presenter only decides which callback reports each outcome. A "1" code with a
 * parsable "data" array is a success. Any other code means no data on refresh and end of list on
 * load-more, and network or JSON errors are failures.
 */
package com.taldelix.mvp.find.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.find.TestingListBean;
import com.taldelix.mvp.find.contract.TestingListContract;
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

public class TestingListPresenter extends BasePresenter implements TestingListContract.TestingListPresenter {
    /**
     * Set in the constructor; every callback reports here.
     */
    private TestingListContract.TestingListView view;
    public TestingListPresenter(TestingListContract.TestingListView view) {
        this.view=view;
    }

    @Override
    public void refreshTestingList(Map<String, String> map) {
        okHttpPost(Constants.API_FIND_TEST_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.refreshFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_List_refresh",response.toString());
                String code= JsonUtil.optCode(response.toString());
                // Any code other than "1" is treated as an empty first page, not an error, so the
                // view shows its no-data state.
                if (code.equals("1")){
                    try {
                        List<TestingListBean> list=new ArrayList<>();
                        JSONObject jsonObject=new JSONObject(response.toString());
                        // The reply's "data" must be an array of objects; a missing key, a
                        // non-array value or a non-object element throws and turns into
                        // refreshFail. An empty array passes an empty list to refreshSuccess.
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++){
                            TestingListBean bean=new TestingListBean(jsonArray.getJSONObject(i));
                            list.add(bean);
                        }
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshFail();
                    }

                }else {
                    view.refreshNoData();
                }
            }
        });

    }

    @Override
    public void loadMoreTestingList(Map<String, String> map) {
        okHttpPost(Constants.API_FIND_TEST_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_List_loadMore",response.toString());
                String code= JsonUtil.optCode(response.toString());
                // Parsing matches refresh, but a non-"1" code here signals that no further page
                // exists rather than a failure.
                if (code.equals("1")){
                    try {
                        List<TestingListBean> list=new ArrayList<>();
                        JSONObject jsonObject=new JSONObject(response.toString());
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++){
                            TestingListBean bean=new TestingListBean(jsonArray.getJSONObject(i));
                            list.add(bean);
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }

                }else {
                    view.loadMoreEnd();
                }
            }
        });
    }
}
