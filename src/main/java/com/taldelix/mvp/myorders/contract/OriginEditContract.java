/*
 * Connects an edit screen to its presenter. The presenter loads detail into an OriginEditBean,
 * submits edits from string maps and uploads a map of files. Each outcome returns as a success or
 * failure callback on the view, and picture upload success carries a URL string.
 */
package com.taldelix.mvp.myorders.contract;

import com.taldelix.mvp.myorders.OriginEditBean;

import java.io.File;
import java.util.Map;

public interface OriginEditContract {

    interface OriginEditView {
        void showProgress();
        void hideProgress();
        void showSuccess(OriginEditBean msg);
        void showFail(String msg);
        void editSuccess();
        void editFail(String msg);
        void picUploadSuccess(String url);
        void picUploadFail();
    }

    interface OriginEditPresenter {
        void originDetail(Map<String, String> params);
        void originEdit(Map<String, String> params);
        void picUpload(Map<String, File> params);
    }
}
