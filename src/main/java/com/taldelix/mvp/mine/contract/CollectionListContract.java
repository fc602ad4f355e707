/*
 * Pairs the collection-list presenter, whose refresh, load-more and delete calls take parameter
 * maps, with view callbacks for progress, a filled, failed or empty first page, more rows, a
 * failed or finished load-more, and a delete message.
 */
package com.taldelix.mvp.mine.contract;

import com.taldelix.mvp.mine.CollectionListBean;

import java.util.List;
import java.util.Map;

/*
 * 收藏列表
 * */
public interface CollectionListContract {

    //p层
    interface CollectionListPresenter {
        void refreshList(Map<String, String> map);

        void loadmoreList(Map<String, String> map);

        void delete(Map<String, String> map);
    }

    //v层
    interface CollectionListView {
        void progressShow();

        void progressHide();

        void refreshSuccess(List<CollectionListBean> beanList);

        void refreshFail();

        void refreshNoData();

        void loadMoreSuccess(List<CollectionListBean> beanList);

        void loadMoreFail();

        void loadMoreEnd();

        void deleteSuccess(String msg);

        void deleteFail(String msg);


    }
}
