/*
 * Contract for the paged history price list; refreshList and loadMore each report through their
 * own callbacks.
 */
package com.taldelix.mvp.price.contract;

import com.taldelix.mvp.price.HistoryPriceBean;

import java.util.List;
import java.util.Map;

/**
 * 行情列表契约类
 */

public interface PriceListContract {
    interface PriceListView {
         void refreshSuccess(List<HistoryPriceBean> list);
        void refreshFail(String msg);

        void loadMoreSuccess(List<HistoryPriceBean> list);
        void loadMoreFail(String msg);

        /**
         * Signals that no more pages follow; the presenter calls it when load-more gets a
         * non-success code.
         */
        void loadMoreEnd();
    }

    interface PriceListPresenter {
        void refreshList(Map<String, String> para);

        void loadMore(Map<String, String> para);
    }
}
