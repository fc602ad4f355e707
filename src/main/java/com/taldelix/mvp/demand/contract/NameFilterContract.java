/*
 * Pairs the presenter calls that load a letter grid and a name grid with the view methods that
 * display each as a string array.
 */
package com.taldelix.mvp.demand.contract;

import java.util.Map;

public interface NameFilterContract {
    interface NameFilterPresenter {
        void loadPinyin(Map<String, String> param);

        void loadName(Map<String, String> param);
    }

    interface NameFilterView {
        void showGridPinyin(String[] strings);

        void showGridName(String[] strings);
    }
}
