package com.taldelix.mvp.supply.contract;

import com.taldelix.mvp.supply.SpotSupplyDetailBean;

import java.util.Map;

/**
 * Mirrors the origin detail contract for spot supplies, with showDetail taking a
 * SpotSupplyDetailBean. loadFail carries a message and loadError takes none, so the view can tell
 * a refusal that has text from a failure that has none.
 */
public interface SpotSupplyDetailContract {
    interface SpotSupplyDetailView {
        void showDetail(SpotSupplyDetailBean bean);

        void feedBackSuccess(String msg);

        void feedBackFail(String msg);

        void collectionSuccess(String msg);

        void collectionFail(String msg);

        void loadFail(String msg);

        void loadError();

        void showProgress();

        void hideProgress();
    }

    interface SpotSupplyDetailPresenter {
        void loadDetail(Map<String, String> map);

        void feedBack(Map<String, String> map);

        void collectionAdd(Map<String, String> map);

        void collectionCancel(Map<String, String> map);
    }
}
