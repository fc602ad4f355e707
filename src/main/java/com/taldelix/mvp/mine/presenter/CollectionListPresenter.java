/*
 * Loads and deletes the user's collection list over HTTP POST and passes every result to one view.
 * refreshList and loadmoreList call the same list endpoint and differ only in which view methods
 * they call. Both expect data to be a flat JSON array and turn it into one bean per element.
 * Paging depends on the params the caller passes in. delete wraps its request in progressShow and
 * progressHide, and hides the indicator on both error and response.
 */
package com.taldelix.mvp.mine.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.mine.CollectionListBean;
import com.taldelix.mvp.mine.contract.CollectionListContract;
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

public class CollectionListPresenter extends BasePresenter implements CollectionListContract.CollectionListPresenter {

    /**
     * Used by every callback; it is set once in the constructor and never replaced.
     */
    private CollectionListContract.CollectionListView view;

    public CollectionListPresenter(CollectionListContract.CollectionListView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> params) {
        okHttpPost(Constants.API_COLLECTION_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A transport error reports refreshFail after the base handling, without any list.
                view.refreshFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Collection_List_refresh", response.toString());
                // Only code "1" is parsed, and other codes report no data. A JSONException is
                // reported to the view as a refresh failure.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<CollectionListBean> dataList = new ArrayList<>();

                        JSONObject object = new JSONObject(response.toString());
                        // data must be an array here; if it is missing or of another type,
                        // getJSONArray throws and the view gets refreshFail. An empty array gives
                        // refreshSuccess with an empty list.
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be a JSON object; one element of another type
                            // fails the whole page, so no partial list reaches the view.
                            CollectionListBean collectionListBean = new CollectionListBean(jsonArray.getJSONObject(i));
                            dataList.add(collectionListBean);
                        }

                        view.refreshSuccess(dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshFail();
                    }
                } else {
                    view.refreshNoData();
                }
            }
        });
    }

    @Override
    public void loadmoreList(Map<String, String> params) {
        okHttpPost(Constants.API_COLLECTION_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure during paging reports loadMoreFail, which keeps it apart from
                // loadMoreEnd for a non-1 code.
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Collection_List_loadmore", response.toString());
                // A non-"1" code means there are no more pages. Parsing matches refreshList.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<CollectionListBean> dataList = new ArrayList<>();

                        JSONObject object = new JSONObject(response.toString());
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CollectionListBean collectionListBean = new CollectionListBean(jsonArray.getJSONObject(i));
                            dataList.add(collectionListBean);
                        }

                        // The new page is handed over on its own; joining it to the rows already
                        // shown is left to the view.
                        view.loadMoreSuccess(dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    view.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void delete(Map<String, String> params) {
        view.progressShow();
        // Posts to the delete endpoint with the caller's params as given.
        okHttpPost(Constants.API_COLLECTION_DELETE, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Fixed network-error message for transport failures; server replies below pass
                // the server's msg instead.
                view.deleteFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Collection_List_delete", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    view.deleteSuccess(msg);
                } else {
                    view.deleteFail(msg);
                }
                // Hidden after either outcome, so the indicator goes away whether the server
                // accepted the delete or not.
                view.progressHide();
            }
        });
    }
}
