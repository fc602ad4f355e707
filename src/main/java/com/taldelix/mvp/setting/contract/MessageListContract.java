/*
 * Pairs a message-list presenter that loads from request parameters with a view that gets the
 * parsed beans or a failure text.
 */
package com.taldelix.mvp.setting.contract;

import com.taldelix.mvp.setting.MessageListBean;

import java.util.List;
import java.util.Map;

public interface MessageListContract {
    interface MessageListPresenter {
        void loadList(Map<String, String> map);
    }

    interface MessageListView {
        void loadSuccess(List<MessageListBean> list);

        void loadFail(String des);
    }
}
