/*
 * Pairs a two-step picker: loadPinyin answers through showGridPinyin with plain strings, and
 * loadName answers through showGridName with MedicineChooseBean rows, each driven by the caller's
 * request map.
 */
package com.taldelix.mvp.medicine.contract;

import com.taldelix.mvp.medicine.MedicineChooseBean;

import java.util.List;
import java.util.Map;

/**
 * 类描述：选择分类
 */

public interface MedicineChooseContract {

    interface MedicineChooseView{
        void showGridPinyin(String[] arr);//显示字母
        void showGridName(List<MedicineChooseBean> list);//显示名称
    }

    interface MedicineChoosePresenter{
        void loadPinyin(Map<String, String> map);//加载拼音
        void loadName(Map<String, String> map);//加载名称
    }
}
