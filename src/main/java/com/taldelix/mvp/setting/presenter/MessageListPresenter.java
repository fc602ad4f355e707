/*
 * Posts the caller's parameters to the message-list endpoint and turns the reply into
 * MessageListBean objects for the view. The reply text is read for a status code and a message. A
 * code of "1" leads to parsing its "data" array, one bean per element. Any other code passes the
 * server's message to loadFail. Network errors and JSON parse failures both report the same fixed
 * text.
 */
package com.taldelix.mvp.setting.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.setting.MessageListBean;
import com.taldelix.mvp.setting.contract.MessageListContract;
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

public class MessageListPresenter extends BasePresenter implements MessageListContract.MessageListPresenter {
    private MessageListContract.MessageListView view;

    /**
     * The view is set once here and receives every result and failure from loadList.
     */
    public MessageListPresenter(MessageListContract.MessageListView view) {
        this.view = view;
    }

    @Override
    public void loadList(Map<String, String> map) {
        okHttpPost(Constants.API_MESSAGE_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Runs the base callback's error handling first, then tells the view.
                super.onError(call, e, id);
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("System_message", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only "1" counts as success; for example, a reply with code "0" sends its own
                // message text straight to loadFail.
                if (code.equals("1")) {
                    try {
                        // getJSONArray throws if "data" is missing or is not an array, which lands
                        // in the catch below. An empty array still reaches loadSuccess, with an
                        // empty list.
                        JSONArray array = new JSONObject(response.toString()).getJSONArray(
                                "data");
                        List<MessageListBean> list = new ArrayList<>();
                        // One bean per element, kept in array order, so a two-element array gives
                        // a two-item list.
                        for (int x = 0; x < array.length(); x++) {
                            list.add(new MessageListBean(array.getJSONObject(x)));
                        }
                        view.loadSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadFail("网络错误");
                    }
                } else {
                    view.loadFail(msg);
                }
            }
        });
    }
}
