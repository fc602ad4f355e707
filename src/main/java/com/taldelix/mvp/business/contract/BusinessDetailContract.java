/*
 * Pairs the detail presenter's one request with the view callbacks it ends in: a company record,
 * or failure.
 */
package com.taldelix.mvp.business.contract;

import com.taldelix.mvp.business.BusinessListBean;

import java.util.Map;

public interface BusinessDetailContract {

    interface BusinessDetailPresenter {
        void loadInfo(Map<String, String> map);
    }

    interface BusinessDetailView {
        void loadSuccess(BusinessListBean businessListBean);

        void loadFail();
    }
}
