/*
 * Loads and deletes the user's browse records over HTTP POST and reports each outcome to one view
 * through callbacks. refreshList and loadmoreList post to the same list endpoint with the params
 * the caller passes, so paging depends only on those params. Both flatten the response into one
 * list in which each key of the data object adds a header bean, followed by one bean per record
 * under that key. delete shows a progress indicator before posting and hides it on both the error
 * and the response path. The view is held from construction and is the only state the callbacks
 * share.
 */
package com.taldelix.mvp.mine.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.mine.BrowseRecordBean;
import com.taldelix.mvp.mine.contract.BrowseRecordContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseRecordPresenter extends BasePresenter implements BrowseRecordContract.BrowseRecordPresenter {

    /**
     * Set once in the constructor and used by every callback below; nothing here clears it, so
     * replies that arrive later still call this view.
     */
    private BrowseRecordContract.BrowseRecordView view;

    public BrowseRecordPresenter(BrowseRecordContract.BrowseRecordView view) {
        this.view = view;
    }


    @Override
    public void refreshList(Map<String, String> params) {
        okHttpPost(Constants.API_BROWSE_RECORD_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base error handling runs first, then the view is told the refresh failed; no
                // list is built on a transport error.
                super.onError(call, e, id);
                view.refreshFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Browse_List_refresh", response.toString());
                // Only code "1" is parsed, and any other code means no records. A JSONException
                // below is reported to the view as a refresh failure.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<BrowseRecordBean> dataList = new ArrayList<>();

                        // The body is parsed twice, once by JsonUtil.optCode for the code and
                        // again here as a full object; data must be an object whose values are
                        // arrays.
                        JSONObject object = new JSONObject(response.toString());
                        JSONObject jsonObject = object.getJSONObject("data");

                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();//取出时间字段（父字段）
                            // A bean built from the key string acts as the group header. Example:
                            // data {"k1":[a,b],"k2":[c]} yields [header k1, a, b, header k2, c],
                            // in the order the keys iterator returns them.
                            BrowseRecordBean time = new BrowseRecordBean(key);
                            dataList.add(time);

                            // getJSONArray throws if a key's value is not an array, which sends
                            // the whole page to refreshFail rather than skipping that group.
                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BrowseRecordBean browseRecordBean = new BrowseRecordBean(jsonArray.getJSONObject(i));
                                dataList.add(browseRecordBean);
                            }
                        }

                        // A key with an empty array still adds its header, so the list can hold
                        // headers with no records; an empty data object passes an empty list to
                        // refreshSuccess, not refreshNoData.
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
        // Uses the same endpoint and parsing as refreshList, and only the view callbacks differ,
        // so a change to the response format must be made in both.
        okHttpPost(Constants.API_BROWSE_RECORD_LIST, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Browse_List_loadmore", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<BrowseRecordBean> dataList = new ArrayList<>();

                        JSONObject object = new JSONObject(response.toString());
                        JSONObject jsonObject = object.getJSONObject("data");
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            BrowseRecordBean time = new BrowseRecordBean(key);
                            dataList.add(time);

                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BrowseRecordBean bean = new BrowseRecordBean(jsonArray.getJSONObject(i));
                                dataList.add(bean);
                            }
                        }

                        view.loadMoreSuccess(dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    // Any code other than 1 during paging is treated as the end of the list, not
                    // as an error.
                    view.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void delete(Map<String, String> params) {
        // Shown before the request is sent; both callbacks end with progressHide so the indicator
        // does not stay on screen.
        view.progressShow();
        okHttpPost(Constants.API_BROWSE_RECORD_DELETE, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A transport error passes a fixed network-error message, while server replies
                // pass the server's own msg.
                view.deleteFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Browse_List_delete", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only code and msg are read from the body, and the list is not reloaded here;
                // what happens after deleteSuccess is up to the view.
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
