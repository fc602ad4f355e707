/*
 * Pairs delivery release: loadDetail answers loadSuccess with a CompanyDeliveryBean or loadFail,
 * and release sends a string map answered by releaseSuccess or releaseFail, with progress hooks
 * shared by both.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.CompanyDeliveryBean;

import java.util.Map;

/**
 * 仓储出租+仓储招租发布,统一整合契约
 */

public interface DeliveryReleaseContract {

    interface DeliveryReleaseView {

        void releaseSuccess(String message);

        void releaseFail(String message);

        void loadSuccess(CompanyDeliveryBean companyDeliveryBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

    }

    interface DeliveryReleasePresenter {

        void release(Map<String, String> map);

        void loadDetail(Map<String, String> map);

    }

}
