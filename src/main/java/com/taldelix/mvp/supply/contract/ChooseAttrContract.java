package com.taldelix.mvp.supply.contract;

import com.taldelix.mvp.supply.AttrBean;

import java.util.List;
import java.util.Map;

/**
 * Pairs a view that receives a list of AttrBean, or a bare failure signal, with a presenter that
 * requests that list using a parameter map.
 */
public interface ChooseAttrContract {
    interface ChooseAttrView {
        void showList(List<AttrBean> list);

        void loadFail();
    }

    interface ChooseAttrPresenter {
        void loadList(Map<String, String> map);
    }
}
