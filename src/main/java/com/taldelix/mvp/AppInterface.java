package com.taldelix.mvp;

/**
 * The set-up hooks a screen runs in order while it is created: layout, views, data, listeners.
 */
public interface AppInterface {

    void setContentView();

    void initViews();

    void initData();

    void initListeners();
}
