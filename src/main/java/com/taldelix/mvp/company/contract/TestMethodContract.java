/*
 * Pairs the inspection option view and presenter: loadList takes a string map, and the view gets
 * showList with strings or loadFail.
 */
package com.taldelix.mvp.company.contract;

import java.util.List;
import java.util.Map;

/**
 * 拉取报检检测报告选项,统一整合契约
 */

public interface TestMethodContract {

    interface TestMethodView {

        void showList(List<String> list);

        void loadFail(String message);

    }

    interface TestMethodPresenter {
        void loadList(Map<String, String> map);
    }

}
