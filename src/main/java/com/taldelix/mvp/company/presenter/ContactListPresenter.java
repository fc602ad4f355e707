/*
 * Drives a paged list of ContactListBean items and single-contact deletion, mirroring the delivery
 * presenter but using the contact list and delete endpoints. refreshTestingList shows progress and
 * maps a non-"1" code to refreshNoData; loadMoreTestingList shows no progress and maps it to
 * loadMoreEnd; both parse the "data" array the same way. testDelete relays the server's msg to
 * deleteSuccess or deleteFail. Which page is fetched depends only on the params the caller passes.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.ContactListBean;
import com.taldelix.mvp.company.contract.ContactListContract;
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

/**
 * 联系人列表
 */
public class ContactListPresenter extends BasePresenter implements ContactListContract.ContactListPresenter {

    /**
     * Set once by the constructor and never cleared; every callback in this class reports to it.
     */
    private ContactListContract.ContactListView view;
    public ContactListPresenter(ContactListContract.ContactListView view) {
        this.view = view;
    }
    @Override
    public void refreshTestingList(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_CONTACT_LIST,params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The error path clears progress itself, because the progressHide at the end of
                // onResponse never runs when the request fails.
                view.refreshFail();
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("CONTACT_List_refresh",response.toString());
                String code= JsonUtil.optCode(response.toString());
                // A server-side rejection cannot be told apart from an empty list here: both end
                // in refreshNoData.
                if(code.equals("1")){
                    try {
                        List<ContactListBean> list=new ArrayList<>();
                        JSONObject jsonObject=new JSONObject(response.toString());
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // For a "data" array of five objects the view gets five beans in the same
                        // order; a single non-object element makes getJSONObject throw and
                        // discards the whole page.
                        for(int i=0;i<jsonArray.length();i++){
                            list.add(new ContactListBean(jsonArray.getJSONObject(i)));
                        }
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshFail();
                    }
                }else{
                    view.refreshNoData();
                }
                view.progressHide();
            }
        });
    }

    @Override
    public void loadMoreTestingList(Map<String, String> params) {
        // Load-more neither shows nor hides progress.
        okHttpPost(Constants.API_COMPANY_CONTACT_LIST,params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("CONTACT_List_loadMore",response.toString());
                String code= JsonUtil.optCode(response.toString());
                if(code.equals("1")){
                    try {
                        List<ContactListBean> list=new ArrayList<>();
                        JSONObject jsonObject=new JSONObject(response.toString());
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            list.add(new ContactListBean(jsonArray.getJSONObject(i)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                }else{
                    // A non-"1" code is reported as the end of the list rather than as a failure.
                    view.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void testDelete(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_CONTACT_DELETE,params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.deleteFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                // Both outcomes carry the server's msg, and progress is hidden after either one.
                LogUtils.i("CONTACT_Delete",response.toString());
                String code= JsonUtil.optCode(response.toString());
                String msg=JsonUtil.optMsg(response.toString());
                if(code.equals("1")){
                    view.deleteSuccess(msg);
                }else{
                    view.deleteFail(msg);
                }
                view.progressHide();
            }
        });
    }
}
