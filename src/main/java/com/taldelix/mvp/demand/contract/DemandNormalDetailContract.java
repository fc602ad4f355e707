/*
 * Pairs the detail-screen presenter calls with the view callbacks. The view receives a loading
 * result, feedback results and collection results.
 */
package com.taldelix.mvp.demand.contract;

import com.taldelix.mvp.demand.DemandNormalDetailBean;

import java.util.Map;

public interface DemandNormalDetailContract {
    interface DemandNormalDetailPresenter {
        void loadDetail(Map<String, String> param);

        void feedBack(Map<String, String> param);

        void collectionAdd(Map<String, String> param);

        void collectionCancel(Map<String, String> param);
    }

    interface DemandNormalDetailView {
        /**
         * Called when the request fails at the network level. loadFail instead carries the
         * server's message for a non-success code.
         */
        void loadError();

        void loadFail(String msg);

        void showDetail(DemandNormalDetailBean bean);

        void showProgress();

        void hideProgress();

        void feedBackSuccess(String msg);

        void feedBackFail(String msg);

        void collectionSuccess(String msg);

        void collectionFail(String msg);
    }
}
