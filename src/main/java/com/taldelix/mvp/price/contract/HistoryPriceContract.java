/*
 * Defines the history-price screen's MVP pair: the presenter sends six requests, each built from a
 * parameter map, and reports each one back through a matching success and failure callback on the
 * view. showProgress and hideProgress frame some of these requests.
 */
package com.taldelix.mvp.price.contract;

import com.github.mikephil.charting.data.Entry;
import com.taldelix.mvp.price.YearPriceBean;

import java.util.List;
import java.util.Map;

/**
 * 历史行情契约
 */

public interface HistoryPriceContract {
    interface HistoryPriceView {
        void showProgress();

        void hideProgress();

        void placeSuccess(List<String> list);

        void placeFail(String msg);

        void attrSuccess(List<String> list);

        void attrFail(String msg);

        void roseSuccess(String data);

        /**
         * Takes no message, unlike every other failure callback in this view.
         */
        void roseFail();

        void formSuccess(List<YearPriceBean> list);

        void formFail(String msg);

        /**
         * price, start and end come from the response's data object, next to the chart points;
         * lineCharWithTimeSuccess carries the same values.
         */
        void lineCharSuccess(List<Entry> data, String price, String start, String end);

        void lineCharFail(String msg);

        void lineCharWithTimeSuccess(List<Entry> data, String price, String start, String end);

        void lineCharWithTimeFail(String msg);
    }

    interface HistoryPricePresenter {
        void loadPlace(Map<String, String> para);

        void loadAttr(Map<String, String> para);

        void loadRose(Map<String, String> para);

        void loadForm(Map<String, String> para);

        void loadLineChar(Map<String, String> para);

        void loadLineCharWithTime(Map<String, String> para);
    }
}
