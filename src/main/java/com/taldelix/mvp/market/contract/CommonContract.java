/*
 * Declares the calls for a paged market list. The presenter's refresh ends in refreshList, noData
 * or refreshError on the view. Its loadMore ends in loadMoreList, loadMoreEnd or loadMoreFail.
 */
package com.taldelix.mvp.market.contract;

import com.taldelix.mvp.market.RecommendBean;

import java.util.List;
import java.util.Map;

public interface CommonContract {
    interface CommonView {
        void noData();

        void refreshList( List<RecommendBean> beanList);

        void refreshError();

        void loadMoreList(List<RecommendBean> beanList);

        void loadMoreEnd();

        void loadMoreFail();
    }

    interface CommonPresenter {
        void refresh(Map<String, String> params);

        void loadMore(Map<String, String> params);
    }
}
