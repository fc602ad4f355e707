/*
 * Defines the home company list's refresh and load-more requests and the callbacks they end in.
 * Unlike the info list, no endpoint or row type is passed.
 */
package com.taldelix.mvp.business.contract;

import com.taldelix.mvp.business.BusinessListBean;

import java.util.List;
import java.util.Map;

public interface HomeBusinessContract {
    interface HomeBusinessPresenter {
        void refreshList(Map<String, String> map);

        void loadMoreList(Map<String, String> map);
    }

    interface HomeBusinessView {
        void refreshSuccess(List<BusinessListBean> list);

        void refreshError();

        void refreshFail();

        void loadMoreSuccess(List<BusinessListBean> list);

        void loadMoreEnd();

        void loadMoreFail();
    }
}
