package com.taldelix.widget;

/**
 * 输入密码完成
 */
public interface OnPasswordInputFinish {
    /**
     * 输入完成
     */
    void inputFinish();
}
