/*
 * Pairs the company archive view with its presenter: loadDetail takes a string map, and the view
 * gets loadSuccess with a CompanyArchivesBean or loadFail with a message.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.CompanyArchivesBean;

import java.util.Map;

/**
 * 公司详情数据拉取,统一整合契约
 */

public interface CompanyArchivesContract {

    interface CompanyArchivesView {

        void loadSuccess(CompanyArchivesBean companyArchivesBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

    }

    interface CompanyArchivesPresenter {

        void loadDetail(Map<String, String> map);

    }

}
