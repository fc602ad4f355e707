package com.taldelix.mvp.supply.contract;

import com.taldelix.mvp.supply.OriginSupplyDetailBean;

import java.util.Map;

/**
 * Defines the callbacks for one origin supply detail screen and the four requests behind it:
 * loading the detail, sending feedback, and adding or cancelling a collection. loadFail carries a
 * server message, while loadError covers network or parse failures and takes none.
 */
public interface OriginSupplyDetailContract {
    interface OriginSupplyDetailView {
        void showDetail(OriginSupplyDetailBean bean);

        void feedBackSuccess(String msg);

        void feedBackFail(String msg);

        void collectionSuccess(String msg);

        void collectionFail(String msg);

        void loadFail(String msg);

        void loadError();

        void showProgress();

        void hideProgress();
    }

    interface OriginSupplyDetailPresenter {
        void loadDetail(Map<String, String> map);

        void feedBack(Map<String, String> map);

        void collectionAdd(Map<String, String> map);

        void collectionCancel(Map<String, String> map);
    }
}
