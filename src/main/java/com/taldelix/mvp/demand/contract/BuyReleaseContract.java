/*
 * Pairs the presenter call that publishes a demand with the callbacks it reports to. The view
 * shows progress and then gets success or failure.
 */
package com.taldelix.mvp.demand.contract;

import java.util.Map;

public interface BuyReleaseContract {
    interface BuyReleasePresenter {
        void demandRelease(Map<String, String> param);
    }

    interface BuyReleaseView {
        void releaseSuccess(String msg);

        void releaseFail(String msg);

        void showProgress();

        void hideProgress();
    }
}
