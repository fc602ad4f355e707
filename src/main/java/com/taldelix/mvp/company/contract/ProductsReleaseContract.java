/*
 * Pairs product editing: loadInfo returns a ProductsListBean, uploadPic sends a File with a
 * Context and reports a file name, and submit sends a string map. Each call has its own success
 * and fail callbacks, while the progress hooks are shared.
 */
package com.taldelix.mvp.company.contract;

import android.content.Context;

import com.taldelix.mvp.company.ProductsListBean;

import java.io.File;
import java.util.Map;

/**
 * 产品内容拉取,统一整合契约
 */

public interface ProductsReleaseContract {

    interface ProductsReleaseView {

        void loadSuccess(ProductsListBean productsListBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

        void uploadSuccess(String fileName);

        void uploadFail(String message);

        void submitSuccess(String message);

        void submitFail(String message);

    }

    interface ProductsReleasePresenter {

        void loadInfo(Map<String, String> map);

        void uploadPic(File file, Context context);

        void submit(Map<String, String> map);

    }

}
