/*
 * Creates contact records on the server and loads a single contact for editing, and it reports
 * each outcome to the view given to the constructor. Both requests go through the inherited
 * okHttpPost with a parameter map supplied by the caller. Each request opens with progressShow,
 * and every callback branch ends with progressHide. A response counts as a success only when its
 * code field is the string "1". Any other code is a failure that carries the server's msg text.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.ContactListBean;
import com.taldelix.mvp.company.contract.ContactReleaseContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactReleasePresenter extends BasePresenter implements ContactReleaseContract.ContactReleasePresenter {

    /**
     * Receives every progress and result callback. It is assigned once in the constructor and
     * never replaced.
     */
    private ContactReleaseContract.ContactReleaseView view;

    public ContactReleasePresenter(ContactReleaseContract.ContactReleaseView view) {
        this.view = view;
    }

    @Override
    public void release(Map<String, String> map) {
        // The indicator is shown before the request is queued, and both callbacks below hide it,
        // so the caller must not hide it itself.
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_CONTACT_ADD, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.progressHide();
                // A transport failure has no response body to read a message from, so the view
                // gets the fixed network-error text instead.
                view.releaseFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Contact_Release", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Matching is on the exact string, so a code of "0" or "2" falls to default and
                // hands the server's msg to releaseFail.
                switch (code) {
                    case "1":
                        view.releaseSuccess(msg);
                        break;
                    default:
                        view.releaseFail(msg);
                        break;
                }
                view.progressHide();
            }
        });
    }

    @Override
    public void loadDetail(Map<String, String> map) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_CONTACT_DETAIL, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.progressHide();
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Contact_Detail", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                switch (code) {
                    case "1":
                        try {
                            // The contact object sits under the top-level "data" key. If "data" is
                            // absent or is not an object, JSONException is thrown and reported
                            // like a network failure.
                            view.loadSuccess(new ContactListBean(new JSONObject(response.toString()).getJSONObject("data")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.loadFail("网络错误");
                        }
                        break;
                    default:
                        view.loadFail(msg);
                        break;
                }
                // This runs after both switch branches and after the catch, so one response hides
                // the indicator exactly once.
                view.progressHide();
            }
        });
    }

}
