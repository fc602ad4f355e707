package com.taldelix.mvp.supply.contract;

import com.taldelix.mvp.supply.SpotSupplyBean;

import java.util.List;
import java.util.Map;

/**
 * Defines a paged list screen. Refresh replaces the list and loadMore appends to it, each with its
 * own success, failure and empty or end outcome. OriginSupplyPresenter also implements this
 * contract.
 */
public interface SpotSupplyContract {
    interface SpotSupplyView {
        void refreshSuccess(List<SpotSupplyBean> list);

        void loadMoreSuccess(List<SpotSupplyBean> list);

        void refreshFail();

        void loadMoreFail();

        void refreshNoData();

        void loadMoreEnd();

        void showProgress();

        void hideProgress();
    }

    interface SpotSupplyPresenter {
        void refreshList(Map<String, String> map);

        void loadMoreList(Map<String, String> map);
    }
}
