/*
 * Drives a paged list of CompanyDeliveryBean items plus single-item deletion. refreshTestingList
 * and loadMoreTestingList post to the same delivery endpoint and parse the same "data" array;
 * refresh wraps the call in progressShow and progressHide and maps a non-"1" code to
 * refreshNoData, while load-more shows no progress and maps it to loadMoreEnd. Paging lives
 * entirely in the params the caller builds; nothing here tracks a page number. testDelete posts to
 * a separate delete endpoint and relays the server's msg.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.CompanyDeliveryBean;
import com.taldelix.mvp.company.contract.CompanyDeliveryContract;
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

public class CompanyDeliveryPresenter extends BasePresenter implements CompanyDeliveryContract.CompanyDeliveryPresenter {

    private CompanyDeliveryContract.CompanyDeliveryView view;

    public CompanyDeliveryPresenter(CompanyDeliveryContract.CompanyDeliveryView view) {
        this.view = view;
    }
    @Override
    public void refreshTestingList(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_DELIVERY, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Refresh failures carry no message; the view decides what to show.
                view.refreshFail();
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_List_refresh", response.toString());
                String code = JsonUtil.optCode(response.toString());
                // Any code other than "1" is treated as an empty first page rather than an error,
                // so server-side rejections also surface as refreshNoData.
                if (code.equals("1")) {
                    try {
                        List<CompanyDeliveryBean> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Builds beans in array order; for a "data" array of three objects the
                        // view gets a three-element list. An empty array with code "1" still calls
                        // refreshSuccess, with an empty list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If any element is not an object, getJSONObject throws and the whole
                            // page is discarded in favour of refreshFail; no partial list reaches
                            // the view.
                            list.add(new CompanyDeliveryBean(jsonArray.getJSONObject(i)));
                        }
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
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

    @Override
    public void loadMoreTestingList(Map<String, String> params) {
        // No progressShow here and no progressHide in either callback, so load-more leaves the
        // progress state untouched.
        okHttpPost(Constants.API_COMPANY_DELIVERY, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_List_loadMore", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        List<CompanyDeliveryBean> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(new CompanyDeliveryBean(jsonArray.getJSONObject(i)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    // A non-"1" code here is reported as the end of the list, where refresh
                    // reports it as no data.
                    view.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void testDelete(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_DELIVERY_DELETE, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.deleteFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_Delete", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    // Success passes the server's msg rather than fixed text, so the view shows
                    // the reply as given.
                    view.deleteSuccess(msg);
                } else {
                    view.deleteFail(msg);
                }
                view.progressHide();
            }
        });
    }
}
