/*
 * Pairs list refresh and load-more requests with their view callbacks. Each request has separate
 * outcomes for success, failure and no more data.
 */
package com.taldelix.mvp.demand.contract;

import com.taldelix.mvp.demand.NormalDemandBean;

import java.util.List;
import java.util.Map;

public interface NormalDemandContract {
    interface NormalDemandPresenter {
        void refreshList(Map<String, String> param);

        void loadMoreList(Map<String, String> param);
    }

    interface NormalDemandView {
        void refreshSuccess(List<NormalDemandBean> list);

        void refreshFail();

        /**
         * Sent when the server answers with a code other than "1", so the view can show an empty
         * state instead of an error.
         */
        void refreshNoData();

        void loadMoreSuccess(List<NormalDemandBean> list);

        void loadMoreFail();

        void loadMoreEnd();
    }
}
