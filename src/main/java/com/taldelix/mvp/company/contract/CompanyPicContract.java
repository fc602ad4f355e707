/*
 * Covers company picture uploads and a form submit. uploadLic and uploadCa both take a File,
 * Context and token and share one uploadSuccess, carrying a message and a code, and one
 * uploadFail; formSubmit answers formSuccess or formFail.
 */
package com.taldelix.mvp.company.contract;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 企业图片上传,统一整合契约
 */

public interface CompanyPicContract {

    interface CompanyPicView {

        void uploadSuccess(String message, String code);

        void uploadFail(String message);

        void formSuccess(String message);

        void formFail(String message);

        void progressShow();

        void progressHide();

    }

    interface CompanyPresenter {

        void uploadLic(File file, Context context, String token);

        void uploadCa(File file, Context context, String token);

        void formSubmit(Map<String, String> map);

    }

}
