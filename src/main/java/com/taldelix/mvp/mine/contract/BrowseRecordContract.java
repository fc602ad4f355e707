/*
 * Pairs the browse-history presenter, which refreshes, pages and deletes using request parameter
 * maps, with view callbacks that report progress, first-page results or emptiness, next-page
 * results or end of data, and delete outcomes with a message.
 */
package com.taldelix.mvp.mine.contract;

import com.taldelix.mvp.mine.BrowseRecordBean;

import java.util.List;
import java.util.Map;

/*
 * 浏览记录
 * */
public interface BrowseRecordContract {

    //p层
    interface BrowseRecordPresenter {
        void refreshList(Map<String, String> map);

        void loadmoreList(Map<String, String> map);

        void delete(Map<String, String> map);
    }

    //v层
    interface BrowseRecordView {
        void progressShow();

        void progressHide();

        void refreshSuccess(List<BrowseRecordBean> beanList);

        void refreshFail();

        void refreshNoData();

        void loadMoreSuccess(List<BrowseRecordBean> beanList);

        void loadMoreFail();

        void loadMoreEnd();

        void deleteSuccess(String msg);

        void deleteFail(String msg);


    }
}
