/*
 * Declares the same paged-list exchange as the common contract, plus two grid lookups. For those,
 * the presenter fetches name or pinyin entries and hands them to the view as string arrays.
 */
package com.taldelix.mvp.market.contract;

import com.taldelix.mvp.market.RecommendBean;

import java.util.List;
import java.util.Map;

public interface DailyContract {
    interface DailyView {
        void refreshList( List<RecommendBean> beanList);

        void noData();

        void refreshError();

        void loadMoreList(List<RecommendBean> beanList);

        void loadMoreEnd();

        void loadMoreFail();

        void showGridName(String[] strings);

        void showGridPinyin(String[] strings);
    }

    interface DailyPresenter {
        void refresh(Map<String, String> params);

        void loadMore(Map<String, String> params);

        void loadName(Map<String, String> params);

        void loadPinyin(Map<String, String> params);
    }
}
