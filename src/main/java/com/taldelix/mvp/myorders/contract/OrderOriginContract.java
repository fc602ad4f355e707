/*
 * Connects a paged list screen of OriginMineBean items to its presenter. The presenter refreshes,
 * loads further pages or deletes from string parameter maps. The view gets the lists back, plus
 * failure, error and end signals, progress toggles and the delete outcome.
 */
package com.taldelix.mvp.myorders.contract;

import com.taldelix.mvp.myorders.OriginMineBean;

import java.util.List;
import java.util.Map;

public interface OrderOriginContract {

    interface OrderOriginView {
        void refreshSuccess(List<OriginMineBean> list);
        void refreshFail();
        void refreshError();
        void loadMoreSuccess(List<OriginMineBean> list);
        void loadMoreFail();
        void loadMoreEnd();
        void showProgress();
        void hideProgress();
        void deleteSuccess();
        void deleteFail(String msg);
    }

    interface OrderOriginPresenter {
        void refreshList(Map<String, String> params);
        void loadMoreList(Map<String, String> params);
        void deleteDemand(Map<String, String> params);
    }
}
