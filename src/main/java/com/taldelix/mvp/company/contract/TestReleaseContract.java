/*
 * Pairs inspection release: loadDetail answers loadSuccess with a TestListBean or loadFail, and
 * release sends a string map answered by releaseSuccess or releaseFail with a message.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.TestListBean;

import java.util.Map;

/**
 * 发布报检,统一整合契约
 */

public interface TestReleaseContract {

    interface TestReleaseView {

        void releaseSuccess(String message);

        void releaseFail(String message);

        void loadSuccess(TestListBean testListBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

    }

    interface TestReleasePresenter {

        void release(Map<String, String> map);

        void loadDetail(Map<String, String> map);

    }

}
