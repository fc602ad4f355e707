/*
 * Defines a paged contact list with deletion, using ContactListBean. View callbacks come in
 * refresh, loadMore and delete groups matching the three presenter calls, each of which takes a
 * string map.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.ContactListBean;

import java.util.List;
import java.util.Map;

/**
 * 联系人列表,统一整合契约
 */

public interface ContactListContract {

    interface ContactListView {

        void refreshSuccess(List<ContactListBean> list);

        void loadMoreSuccess(List<ContactListBean> list);

        void refreshFail();

        void loadMoreFail();

        void refreshNoData();

        void loadMoreEnd();

        /**
         * Delete results arrive as a string for both success and failure, separate from the list
         * callbacks.
         */
        void deleteSuccess(String result);

        void deleteFail(String result);

        void progressShow();

        void progressHide();

    }

    interface ContactListPresenter {

        void refreshTestingList(Map<String, String> map);

        void loadMoreTestingList(Map<String, String> map);

        void testDelete(Map<String, String> map);

    }

}
