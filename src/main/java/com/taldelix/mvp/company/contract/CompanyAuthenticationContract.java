/*
 * Pairs company authentication view and presenter: loadDetail takes a string map and answers
 * through loadSuccess with a CompanyAuthenticationBean or loadFail, with no progress hooks.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.CompanyAuthenticationBean;

import java.util.Map;

/**
 * 公司认证拉取,统一整合契约
 */

public interface CompanyAuthenticationContract {

    interface CompanyAuthenticationView {

        void loadSuccess(CompanyAuthenticationBean companyAuthenticationBean);

        void loadFail(String message);

    }

    interface CompanyAuthenticationPresenter {

        void loadDetail(Map<String, String> map);

    }

}
