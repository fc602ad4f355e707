/*
 * Pairs the company info view and presenter: loadInfo takes a string map, and the view gets
 * loadSuccess with a CompanyInfoBean or loadFail with a message, plus progress show and hide
 * hooks.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.CompanyInfoBean;

import java.util.Map;

/**
 * 企业内容拉取,统一整合契约
 */

public interface CompanyInfoContract {

    interface CompanyInfoView {

        void loadSuccess(CompanyInfoBean companyInfoBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

    }

    interface CompanyInfoPresenter {

        void loadInfo(Map<String, String> map);

    }

}
