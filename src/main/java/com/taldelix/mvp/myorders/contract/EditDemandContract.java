/*
 * Connects a demand edit screen to its presenter. The presenter loads detail or submits an edit
 * from string parameter maps, and the view receives progress toggles, the loaded DemandEditBean
 * and success or failure messages.
 */
package com.taldelix.mvp.myorders.contract;

import com.taldelix.mvp.myorders.DemandEditBean;

import java.util.Map;

public interface EditDemandContract {

    interface EditDemandView {
        void showProgress();
        void hideProgress();
        void showSuccess(DemandEditBean msg);
        void showFail(String msg);
        void releaseSuccess(String msg);
        void releaseFail(String msg);
    }

    interface EditDemandPresenter {
        void demandDetail(Map<String, String> params);
        void demandEdit(Map<String, String> params);
    }
}
