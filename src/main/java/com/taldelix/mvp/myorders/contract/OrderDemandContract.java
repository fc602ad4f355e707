/*
 * Connects a paged list screen of DemandMineBean items to its presenter. The presenter refreshes,
 * loads more pages or deletes an entry from string parameter maps. The view receives the lists,
 * separate failure, error and end-of-list signals, progress toggles and delete results.
 */
package com.taldelix.mvp.myorders.contract;

import com.taldelix.mvp.myorders.DemandMineBean;

import java.util.List;
import java.util.Map;

public interface OrderDemandContract {

    interface OrderDemandView {
        void refreshSuccess(List<DemandMineBean> list);
        void refreshFail();
        void refreshError();
        void loadMoreSuccess(List<DemandMineBean> list);
        void loadMoreFail();
        void loadMoreEnd();
        void showProgress();
        void hideProgress();
        void deleteSuccess();
        void deleteFail(String msg);
    }

    interface OrderDemandPresenter {
        void refreshList(Map<String, String> params);
        void loadMoreList(Map<String, String> params);
        void deleteDemand(Map<String, String> params);
    }
}
