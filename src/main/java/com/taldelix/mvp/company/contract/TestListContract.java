/*
 * Defines a paged inspection list with deletion, using TestListBean. View callbacks come in
 * refresh, loadMore and delete groups matching refreshTestingList, loadMoreTestingList and
 * testDelete, each taking a string map.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.TestListBean;

import java.util.List;
import java.util.Map;

/**
 * 报检列表,统一整合契约
 */

public interface TestListContract {

    interface TestListView {

        void refreshSuccess(List<TestListBean> results);

        void loadMoreSuccess(List<TestListBean> results);

        void refreshFail();

        void loadMoreFail();

        /**
         * The no-data and end callbacks take no arguments and are kept apart from refreshFail and
         * loadMoreFail.
         */
        void refreshNoData();

        void loadMoreEnd();

        void deleteSuccess(String message);

        void deleteFail(String message);

        void progressShow();

        void progressHide();

    }

    interface TestListPresenter {

        void refreshTestingList(Map<String, String> map);

        void loadMoreTestingList(Map<String, String> map);

        void testDelete(Map<String, String> map);

    }

}
