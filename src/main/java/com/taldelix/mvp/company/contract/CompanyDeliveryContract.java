/*
 * Defines a paged list of CompanyDeliveryBean records with deletion. The view's callbacks fall
 * into refresh, loadMore and delete groups that mirror refreshTestingList, loadMoreTestingList and
 * testDelete, each taking a string map.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.CompanyDeliveryBean;

import java.util.List;
import java.util.Map;

/**
 * 仓储招租拉取,统一整合契约
 */

public interface CompanyDeliveryContract {

    interface CompanyDeliveryView {

        void refreshSuccess(List<CompanyDeliveryBean> results);

        void loadMoreSuccess(List<CompanyDeliveryBean> results);

        void refreshFail();

        void loadMoreFail();

        /**
         * refreshNoData and loadMoreEnd are separate from the fail callbacks, so an empty result
         * and an error can be shown differently.
         */
        void refreshNoData();

        void loadMoreEnd();

        void deleteSuccess(String message);

        void deleteFail(String message);

        void progressShow();

        void progressHide();

    }

    interface CompanyDeliveryPresenter {

        void refreshTestingList(Map<String, String> map);

        void loadMoreTestingList(Map<String, String> map);

        void testDelete(Map<String, String> map);

    }

}
