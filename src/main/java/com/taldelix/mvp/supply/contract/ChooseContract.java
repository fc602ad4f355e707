package com.taldelix.mvp.supply.contract;

import java.util.List;
import java.util.Map;

/**
 * Has the same shape as the attribute chooser contract, but the view receives plain strings rather
 * than beans.
 */
public interface ChooseContract {
    interface ChooseView {
        void showList(List<String> list);

        void loadFail();
    }

    interface ChoosePresenter {
        void loadList(Map<String, String> map);
    }
}
