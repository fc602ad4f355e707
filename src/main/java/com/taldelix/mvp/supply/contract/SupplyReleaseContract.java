package com.taldelix.mvp.supply.contract;

import java.io.File;
import java.util.Map;

/**
 * Has the same callbacks and requests as the origin release contract: a picture upload that
 * reports a URL or a failure, and a release request that reports success or a message.
 */
public interface SupplyReleaseContract {
    interface SupplyReleaseView {
        void picUploadSuccess(String url);

        void picUploadFail();

        void releaseSuccess();

        void releaseFail(String msg);

        void showProgress();

        void hideProgress();
    }

    interface SupplyReleasePresenter {
        void picUpload(Map<String, File> map);

        void supplyRelease(Map<String, String> map);
    }
}
