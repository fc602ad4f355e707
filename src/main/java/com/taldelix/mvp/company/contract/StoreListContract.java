/*
 * Defines a paged storage list with deletion, using StoreListBean. View callbacks come in refresh,
 * loadMore and delete groups matching the three presenter calls, each of which takes a string map.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.StoreListBean;

import java.util.List;
import java.util.Map;

/**
 * 库房展示列表,统一整合契约
 */

public interface StoreListContract {

    interface StoreListView {

        void refreshSuccess(List<StoreListBean> results);

        void loadMoreSuccess(List<StoreListBean> results);

        void refreshFail();

        void loadMoreFail();

        void refreshNoData();

        void loadMoreEnd();

        /**
         * Delete results use their own callbacks, carrying a message, apart from the list
         * outcomes.
         */
        void deleteSuccess(String message);

        void deleteFail(String message);

        void progressShow();

        void progressHide();

    }

    interface StoreListPresenter {

        void refreshTestingList(Map<String, String> map);

        void loadMoreTestingList(Map<String, String> map);

        void testDelete(Map<String, String> map);

    }



}
