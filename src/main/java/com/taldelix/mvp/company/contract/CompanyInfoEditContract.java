/*
 * Adds editing to company info: loadInfo returns a CompanyInfoBean, uploadPic sends a File with a
 * Context and reports uploadSuccess with a file name or uploadFail, and submit sends a string map
 * answered by submitSuccess or submitFail.
 */
package com.taldelix.mvp.company.contract;

import android.content.Context;

import com.taldelix.mvp.company.CompanyInfoBean;

import java.io.File;
import java.util.Map;

/**
 * 企业内容拉取,统一整合契约
 */

public interface CompanyInfoEditContract {

    interface CompanyInfoEditView {

        void loadSuccess(CompanyInfoBean companyInfoBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

        void uploadSuccess(String fileName);

        void uploadFail(String message);

        void submitSuccess();

        void submitFail(String message);

    }

    interface CompanyInfoEditPresenter {

        void loadInfo(Map<String, String> map);

        void uploadPic(File file, Context context);

        void submit(Map<String, String> map);

    }

}
