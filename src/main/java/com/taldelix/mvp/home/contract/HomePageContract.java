/*
 * Declares the two sides of the home screen: a view that receives banners, notices with a
 * hot-count string and recommend lists, and a presenter that issues the requests behind them.
 * Results reach the screen only through these view callbacks.
 */
package com.taldelix.mvp.home.contract;

import android.content.Context;

import com.taldelix.bean.BannerBean;
import com.taldelix.mvp.home.NoticeBean;
import com.taldelix.mvp.home.RecommendBean;

import java.util.List;
import java.util.Map;

public interface HomePageContract {

    interface HomePageView {

        void showProgress();
        void hideProgress();

        void showNotice(List<NoticeBean> list, String onelineCount);


        void showBanner(List<BannerBean> listBanner);

        void showRecommendList(List<RecommendBean> list);
    }

    interface HomePagePresenter {


        void loadAll(Context context);

        void httpBanner();

        void httpNotice(Context context);

        void refreshRecommend(Map<String, String> params);
    }
}
