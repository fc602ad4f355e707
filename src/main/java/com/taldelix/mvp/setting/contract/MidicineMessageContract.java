/*
 * Pairs a medicine-message presenter that has first-page and next-page loads with a view. The view
 * has one callback set for the first page (list or failure text) and another for paging (appended
 * items, end of data, or error).
 */
package com.taldelix.mvp.setting.contract;

import com.taldelix.mvp.setting.MidicineMessageBean;

import java.util.List;
import java.util.Map;

public interface MidicineMessageContract {
    interface MidicineMessagePresenter {
        void loadList(Map<String, String> params);

        void loadMore(Map<String, String> params);

    }

    interface MidicineMessageView {
        void loadSuccess(List<MidicineMessageBean> list);

        void loadFail(String des);

        void loadMoreSuccess(List<MidicineMessageBean> list);

        void loadMoreEnd();

        void loadMoreError();

    }
}
