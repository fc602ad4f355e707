/*
 * Pairs contact release: loadDetail answers loadSuccess with a ContactListBean or loadFail, and
 * release sends a string map answered by releaseSuccess or releaseFail with a message.
 */
package com.taldelix.mvp.company.contract;

import com.taldelix.mvp.company.ContactListBean;

import java.util.Map;

/**
 * 发布联系人,统一整合契约
 */

public interface ContactReleaseContract {

    interface ContactReleaseView {

        void releaseSuccess(String message);

        void releaseFail(String message);

        void loadSuccess(ContactListBean contactListBean);

        void loadFail(String message);

        void progressShow();

        void progressHide();

    }

    interface ContactReleasePresenter {

        void release(Map<String, String> map);

        void loadDetail(Map<String, String> map);

    }

}
