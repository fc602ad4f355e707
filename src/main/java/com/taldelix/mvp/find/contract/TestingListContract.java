/*
 * Pairs a paged list's presenter, which has separate refresh and load-more requests, with view
 * callbacks for each outcome, including no-data and end-of-list signals.
 */
package com.taldelix.mvp.find.contract;

import com.taldelix.mvp.find.TestingListBean;

import java.util.List;
import java.util.Map;

public interface TestingListContract {
    interface TestingListView{
        void refreshSuccess(List<TestingListBean> list);
        void refreshNoData();
        void refreshFail();
        void loadMoreSuccess(List<TestingListBean> list);
        void loadMoreFail();
        void loadMoreEnd();
    }
    interface TestingListPresenter{
        void refreshTestingList(Map<String,String> map);
        void loadMoreTestingList(Map<String,String> map);
    }
}
