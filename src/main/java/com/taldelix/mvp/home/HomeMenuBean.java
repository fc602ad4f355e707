/*
 * Pairs a menu label with an int image value, both set by the constructor.
 */
package com.taldelix.mvp.home;

import com.taldelix.base.BaseBean;

public class HomeMenuBean extends BaseBean {

    public String text;
    public int image;

    public HomeMenuBean(String text, int image) {
        this.text = text;
        this.image = image;
    }
}
