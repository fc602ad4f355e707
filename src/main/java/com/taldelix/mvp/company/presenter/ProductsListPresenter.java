/*
 * Lists a company's products page by page and deletes single products, driving a list view through
 * its refresh, load-more and delete callbacks. Refresh and load-more post to the same list
 * endpoint, and the caller's map selects the page. The two differ in which callbacks they fire and
 * in that only refresh shows the progress indicator. When the code is "1", each element of the
 * "data" array becomes a ProductsListBean, kept in server order. Any other code means no data on
 * refresh and the end of the list on load-more. Delete uses its own endpoint and passes the server
 * msg on.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.ProductsListBean;
import com.taldelix.mvp.company.contract.ProductsListContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsListPresenter extends BasePresenter implements ProductsListContract.ProductsListPresenter {

    /**
     * View for all list, paging and delete callbacks. It is set once by the constructor.
     */
    private ProductsListContract.ProductsListView view;

    public ProductsListPresenter(ProductsListContract.ProductsListView view) {
        this.view = view;
    }

    @Override
    public void refreshTestingList(Map<String, String> map) {
        // Only a refresh shows the blocking indicator. Paging relies on the list's own footer
        // callbacks instead.
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_PRODUCTS_LIST, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The failure is reported before the indicator is hidden.
                view.refreshFail();
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("PRODUCTS_List_refresh", response.toString());
                String code = JsonUtil.optCode(response.toString());
                switch (code) {
                    case "1":
                        try {
                            // A new list is built for each response, so a refresh replaces the old
                            // contents rather than appending. An empty "data" array reaches
                            // refreshSuccess as an empty list, not refreshNoData.
                            List<ProductsListBean> beans = new ArrayList<>();
                            JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                            // Elements are read in order. For example, a three-element array adds
                            // the beans for indices 0, 1 and 2, in that order.
                            for (int i = 0;i<data.length();i++) {
                                beans.add(new ProductsListBean(data.getJSONObject(i)));
                            }
                            view.refreshSuccess(beans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.refreshFail();
                        }
                        break;
                    default:
                        // Any code other than "1" is treated as an empty result, not an error, so
                        // msg is never read here.
                        view.refreshNoData();
                        break;
                }
                view.progressHide();
            }
        });
    }

    @Override
    public void loadMoreTestingList(Map<String, String> map) {
        // No progressShow is called here, which is why neither callback below calls progressHide.
        okHttpPost(Constants.API_COMPANY_PRODUCTS_LIST, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("PRODUCTS_List_loadMore", response.toString());
                String code = JsonUtil.optCode(response.toString());
                switch (code) {
                    case "1":
                        try {
                            List<ProductsListBean> beans = new ArrayList<>();
                            JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                            for (int i = 0;i<data.length();i++) {
                                beans.add(new ProductsListBean(data.getJSONObject(i)));
                            }
                            view.loadMoreSuccess(beans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.loadMoreFail();
                        }
                        break;
                    default:
                        // A code other than "1" is taken to mean there are no more pages, so the
                        // view stops asking for more.
                        view.loadMoreEnd();
                        break;
                }
            }
        });
    }

    @Override
    public void testDelete(Map<String, String> map) {
        // The indicator stays up until the delete callback returns.
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_PRODUCTS_DELETE, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.deleteFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("PRODUCTS_Delete", response.toString());
                String code = JsonUtil.optCode(response.toString());
                // msg is read here because delete shows the server text on both success and
                // failure.
                String msg = JsonUtil.optMsg(response.toString());
                switch (code) {
                    case "1":
                        view.deleteSuccess(msg);
                        break;
                    default:
                        view.deleteFail(msg);
                        break;
                }
                view.progressHide();
            }
        });
    }

}
