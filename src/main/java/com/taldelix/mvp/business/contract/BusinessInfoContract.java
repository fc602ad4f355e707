/*
 * Defines requests and callbacks for a paged business info list whose endpoint and row type are
 * given per call. Refresh and load-more each have separate success and failure callbacks.
 */
package com.taldelix.mvp.business.contract;

import com.taldelix.mvp.business.BusinessInfoBean;

import java.util.List;
import java.util.Map;

public interface BusinessInfoContract {
    interface BusinessInfoPresenter {
        void refreshList(String ip, Map<String, String> map, int type);

        void loadMoreList(String ip, Map<String, String> map, int type);
    }

    interface BusinessInfoView {
        void refreshSuccess(List<BusinessInfoBean> list);

        void refreshError();

        void refreshFail();

        void loadMoreSuccess(List<BusinessInfoBean> list);

        void loadMoreEnd();

        void loadMoreFail();
    }
}
