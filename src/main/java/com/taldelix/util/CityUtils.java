/*
 * Builds the region filter list: a leading entry labelled as "all", followed by 31
 * provincial-level regions, each paired with a two-digit code in ascending order.
 */
package com.taldelix.util;

import com.taldelix.mvp.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CityUtils {
    /**
     * Each call returns a new mutable ArrayList of 32 entries, so a caller may add, remove or
     * reorder entries without affecting other callers.
     */
    public static List<CityBean> getCityList(){
        List<CityBean> listCity = new ArrayList<>();
        // Index 0 is the catch-all choice, so real regions start at index 1, and a position-based
        // selector that skipped it would shift every region by one.
        listCity.add(new CityBean("","全部"));
        listCity.add(new CityBean("11","北京市"));
        listCity.add(new CityBean("12","天津市"));
        listCity.add(new CityBean("13","河北省"));
        listCity.add(new CityBean("14","山西省"));
        listCity.add(new CityBean("15","内蒙古自治区"));
        listCity.add(new CityBean("21","辽宁省"));
        listCity.add(new CityBean("22","吉林省"));
        listCity.add(new CityBean("23","黑龙江省"));
        listCity.add(new CityBean("31","上海市"));
        listCity.add(new CityBean("32","江苏省"));
        listCity.add(new CityBean("33","浙江省"));
        listCity.add(new CityBean("34","安徽省"));
        listCity.add(new CityBean("35","福建省"));
        listCity.add(new CityBean("36","江西省"));
        listCity.add(new CityBean("37","山东省"));
        listCity.add(new CityBean("41","河南省"));
        listCity.add(new CityBean("42","湖北省"));
        listCity.add(new CityBean("43","湖南省"));
        listCity.add(new CityBean("44","广东省"));
        listCity.add(new CityBean("45","广西壮族自治区"));
        listCity.add(new CityBean("46","海南省"));
        listCity.add(new CityBean("50","重庆市"));
        listCity.add(new CityBean("51","四川省"));
        listCity.add(new CityBean("52","贵州省"));
        listCity.add(new CityBean("53","云南省"));
        listCity.add(new CityBean("54","西藏自治区"));
        listCity.add(new CityBean("61","陕西省"));
        listCity.add(new CityBean("62","甘肃省"));
        listCity.add(new CityBean("63","青海省"));
        listCity.add(new CityBean("64","宁夏回族自治区"));
        listCity.add(new CityBean("65","新疆维吾尔自治区"));
        return listCity;
    }

}
