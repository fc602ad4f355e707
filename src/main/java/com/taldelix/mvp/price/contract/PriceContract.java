/*
 * Contract for the market price screen: the presenter loads letter-grid data and a paged price
 * list, and the view receives the refresh and load-more outcomes.
 */
package com.taldelix.mvp.price.contract;

import com.taldelix.mvp.price.PriceBean;

import java.util.List;
import java.util.Map;

/**
 * 行情契约类
 */

public interface PriceContract {
    interface PriceView {

        void showGridName(String[] letter);

        void showGridPinyin(String[] pinyin);

        void refreshSuccess(List<PriceBean> data);

        void refreshFail();

        /**
         * Called when a refresh gets a non-success code. It is separate from refreshFail, which
         * covers network and parse errors.
         */
        void refreshNoData();

        void loadMoreSuccess(List<PriceBean> data);

        void loadMoreFail();

        void loadMoreEnd();
    }

    interface PricePresenter {
        void loadName(Map<String, String> para);

        void loadPinyin(Map<String, String> para);

        void refreshList(Map<String, String> para);

        void loadMoreList(Map<String, String> para);
    }
}
