/*
 * Declares a single-page recommend feed and its banner. The view is told to show loading, then
 * receives the list, noData or refreshError. Banner beans arrive separately through loadBanner.
 */
package com.taldelix.mvp.market.contract;

import com.taldelix.bean.BannerBean;
import com.taldelix.mvp.market.RecommendBean;

import java.util.List;
import java.util.Map;

public interface RecommendContract {
    interface RecommendView {
        void refreshList(List<RecommendBean> beanList);

        void noData();
        void showLodingView();

        void refreshError();

        void loadBanner(List<BannerBean> bannerList);
    }

    interface RecommendPresenter {
        void refresh(Map<String, String> params);

        void loadBanner(Map<String, String> params);
    }
}
