/*
 * Pairs a system-message presenter that has first-page and next-page loads with a view. The view's
 * first-page callbacks take a list or failure text, and its paging callbacks take more items, an
 * end signal, or an error.
 */
package com.taldelix.mvp.setting.contract;

import com.taldelix.mvp.setting.SystemMessageBean;

import java.util.List;
import java.util.Map;

public interface SystemMessageContract {
    interface SystemMessagePresenter {
        void loadList(Map<String, String> params);

        void loadMore(Map<String, String> params);

    }

    interface SystemMessageView {
        void loadSuccess(List<SystemMessageBean> list);

        void loadFail(String des);

        void loadMoreSuccess(List<SystemMessageBean> list);

        void loadMoreEnd();

        void loadMoreError();

    }
}
