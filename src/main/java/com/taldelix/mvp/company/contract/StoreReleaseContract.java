/*
 * Pairs storage release: release and loadDetail take string maps, with loadDetail answered by
 * loadSuccess carrying a StoreListBean, and picture upload has its own success and fail callbacks.
 */
package com.taldelix.mvp.company.contract;

import android.content.Context;

import com.taldelix.mvp.company.StoreListBean;

import java.io.File;
import java.util.Map;

/**
 * 库房发布,统一整合契约
 */

public interface StoreReleaseContract {

    interface StoreReleaseView {

        void releaseSuccess(String message);

        void releaseFail(String message);

        void picUploadSuccess(String message);

        void picUploadFail(String message);

        void loadSuccess(StoreListBean storeListBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

    }

    interface StoreReleasePresenter {

        void release(Map<String, String> map);

        /**
         * Takes a map from string keys to File values, so several pictures can go in one call,
         * unlike the single-File uploads in the other contracts.
         */
        void picUpload(Map<String, File> map, Context context);

        void loadDetail(Map<String, String> map);

    }

}
