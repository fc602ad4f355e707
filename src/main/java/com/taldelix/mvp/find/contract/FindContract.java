/*
 * Pairs one presenter request taking string parameters with view callbacks for a grouped list's
 * success, failure and progress.
 */
package com.taldelix.mvp.find.contract;

import java.util.List;
import java.util.Map;

public interface FindContract {
    interface FindView{
        void refreshSuccess(List<Map<String,List>> list);
        void refreshFail(String msg);
        void showProgress();
        void hideProgress();
    }
    interface FindPresenter{
        void refreshList(Map<String, String> map);
    }
}
