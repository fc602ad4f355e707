/*
 * Pairs a code with a city name, both set by the constructor.
 */
package com.taldelix.mvp;

import com.taldelix.base.BaseBean;

public class CityBean extends BaseBean {

    public String code;
    public String city;

    public CityBean(String code, String city) {
        this.code = code;
        this.city = city;
    }
}
