/*
 * Connects an edit screen to its presenter. The presenter loads detail into a SupplyEditBean,
 * submits edits from string maps and uploads a map of files. Every result comes back as a view
 * callback, with picture upload success carrying a URL string.
 */
package com.taldelix.mvp.myorders.contract;

import com.taldelix.mvp.myorders.SupplyEditBean;

import java.io.File;
import java.util.Map;

public interface SupplyEditContract {

    interface SupplyEditView {
        void showProgress();
        void hideProgress();
        void showSuccess(SupplyEditBean msg);
        void showFail(String msg);
        void editSuccess();
        void editFail(String msg);
        void picUploadSuccess(String url);
        void picUploadFail();
    }

    interface SupplyEditPresenter {
        void supplyDetail(Map<String, String> params);
        void supplyEdit(Map<String, String> params);
        void picUpload(Map<String, File> params);
    }
}
