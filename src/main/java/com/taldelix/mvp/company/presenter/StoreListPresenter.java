/*
 * Pages through the company's store list and deletes single stores, driving the list view through
 * its callbacks. refreshTestingList and loadMoreTestingList post to the same store-list endpoint,
 * with the caller's map choosing the page. They differ in that refresh shows a progress indicator
 * and reports to the refresh callbacks, while load-more does neither. On code "1", the "data"
 * array is mapped element by element to StoreListBean objects in server order. Delete posts to its
 * own endpoint and forwards the server message.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.StoreListBean;
import com.taldelix.mvp.company.contract.StoreListContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListPresenter extends BasePresenter implements StoreListContract.StoreListPresenter {

    /**
     * Callback target for list and delete results. It is fixed at construction.
     */
    private StoreListContract.StoreListView view;

    public StoreListPresenter(StoreListContract.StoreListView view) {
        this.view = view;
    }

    @Override
    public void refreshTestingList(Map<String, String> map) {
        // Progress is shown only for a refresh. onError and onResponse both hide it.
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_STORE_LIST, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                // refreshFail is called before progressHide, and the same order is used in the
                // catch path below.
                view.refreshFail();
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_List_refresh", response.toString());
                String code = JsonUtil.optCode(response.toString());
                switch (code) {
                    case "1":
                        try {
                            // A fresh list is built for each response. An empty "data" array still
                            // goes to refreshSuccess, with zero items.
                            List<StoreListBean> beans = new ArrayList<>();
                            JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                            // Indices run from 0 to length minus 1. For example, a two-element
                            // array gives the beans for 0 and 1, in that order.
                            for (int i = 0;i<data.length();i++) {
                                beans.add(new StoreListBean(data.getJSONObject(i)));
                            }
                            view.refreshSuccess(beans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A bad item or a missing "data" array drops the whole page. Beans
                            // parsed before the error are not delivered.
                            view.refreshFail();
                        }
                        break;
                    default:
                        // Every code other than "1" is shown as an empty list, not an error.
                        view.refreshNoData();
                        break;
                }
                view.progressHide();
            }
        });
    }

    @Override
    public void loadMoreTestingList(Map<String, String> map) {
        // The progress indicator is not touched, so nothing here hides it.
        okHttpPost(Constants.API_COMPANY_STORE_LIST, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_List_loadMore", response.toString());
                String code = JsonUtil.optCode(response.toString());
                switch (code) {
                    case "1":
                        try {
                            List<StoreListBean> beans = new ArrayList<>();
                            JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                            for (int i = 0;i<data.length();i++) {
                                beans.add(new StoreListBean(data.getJSONObject(i)));
                            }
                            view.loadMoreSuccess(beans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.loadMoreFail();
                        }
                        break;
                    default:
                        // Any code other than "1" is read as the last page, and loadMoreEnd is
                        // called instead of a failure.
                        view.loadMoreEnd();
                        break;
                }
            }
        });
    }

    @Override
    public void testDelete(Map<String, String> map) {
        // The indicator stays up until the delete result arrives.
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_STORE_DELETE, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.deleteFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Test_Delete", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                switch (code) {
                    case "1":
                        view.deleteSuccess(msg);
                        break;
                    default:
                        // The server's own msg is passed on, so the view shows why the delete was
                        // refused.
                        view.deleteFail(msg);
                        break;
                }
                view.progressHide();
            }
        });
    }

}
