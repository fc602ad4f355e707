/*
 * Links an award-list request taking a parameter map to view callbacks for a filled list, a
 * failure message or no data.
 */
package com.taldelix.mvp.mine.contract;

import com.taldelix.mvp.mine.MineAwardBean;

import java.util.List;
import java.util.Map;

public interface MineAwardContract {

    interface MinewAwardPresenter {
        void mineAward(Map<String, String> map);
    }

    interface MineAwardView {
        void showSuccess(List<MineAwardBean> bean);

        void showFail(String msg);

        void showNodata();
    }

}
