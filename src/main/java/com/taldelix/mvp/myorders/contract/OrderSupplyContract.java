/*
 * Connects a paged list screen of SupplyMineBean items to its presenter. The presenter refreshes,
 * appends pages or deletes an entry from string parameter maps. The view receives the lists,
 * failure, error and end-of-list signals, progress toggles and delete results.
 */
package com.taldelix.mvp.myorders.contract;

import com.taldelix.mvp.myorders.SupplyMineBean;

import java.util.List;
import java.util.Map;

public interface OrderSupplyContract {

    interface OrderSupplyView {
        void refreshSuccess(List<SupplyMineBean> list);
        void refreshFail();
        void refreshError();
        void loadMoreSuccess(List<SupplyMineBean> list);
        void loadMoreFail();
        void loadMoreEnd();
        void showProgress();
        void hideProgress();
        void deleteSuccess();
        void deleteFail(String msg);
    }

    interface OrderSupplyPresenter {
        void refreshList(Map<String, String> params);
        void loadMoreList(Map<String, String> params);
        void deleteDemand(Map<String, String> params);
    }
}
