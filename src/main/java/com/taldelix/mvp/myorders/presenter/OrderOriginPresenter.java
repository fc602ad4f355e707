/*
 * Loads the user's origin list page by page and deletes entries, using BasePresenter.okHttpPost
 * for each request. refreshList and loadMoreList post the same list endpoint with whatever map the
 * caller builds, so paging must be expressed there; the two differ only in which view callbacks
 * they use. Success requires code "1" and a "data" array whose objects are turned, in order, into
 * OriginMineBean items. Only deleteDemand shows and hides progress; the list calls leave it alone.
 */
package com.taldelix.mvp.myorders.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.myorders.OriginMineBean;
import com.taldelix.mvp.myorders.contract.OrderOriginContract;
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

public class OrderOriginPresenter extends BasePresenter implements OrderOriginContract.OrderOriginPresenter {

    /**
     * Assigned once in the constructor and used by every asynchronous callback below.
     */
    private OrderOriginContract.OrderOriginView view;

    public OrderOriginPresenter(OrderOriginContract.OrderOriginView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> params) {
        okHttpPost(Constants.API_MY_ORIGIN_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Transport errors and unparsable bodies both become refreshError; a readable
                // reply whose code is not "1" becomes refreshFail instead.
                view.refreshError();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("MyOrigin", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        // A missing or non-array "data" field throws here and ends in
                        // refreshError.
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        List<OriginMineBean> list = new ArrayList<>();
                        // One element that is not an object aborts the whole list, for example
                        // data [{...}, "x"], so the view never receives a partial page.
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new OriginMineBean(array.getJSONObject(i)));
                        }
                        // Also reached for an empty array, which arrives as an empty list.
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshError();
                    }
                } else {
                    view.refreshFail();
                }
            }
        });
    }

    @Override
    public void loadMoreList(Map<String, String> params) {
        // Same endpoint and parameters handling as refreshList; the caller's map selects the page.
        okHttpPost(Constants.API_MY_ORIGIN_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("MyOrigin_loadMore", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        List<OriginMineBean> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new OriginMineBean(array.getJSONObject(i)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    // A non-"1" code means no more pages here, while an empty array with code "1"
                    // still goes to loadMoreSuccess.
                    view.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void deleteDemand(Map<String, String> params) {
        // Shown before posting, then hidden in onError and after both branches of onResponse.
        view.showProgress();
        okHttpPost(Constants.API_DELETE_ORIGIN, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.hideProgress();
                view.deleteFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("DeleteSupply", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    // The server message is only used on the failure branch.
                    view.deleteSuccess();
                } else {
                    view.deleteFail(msg);
                }
                view.hideProgress();
            }
        });
    }
}
