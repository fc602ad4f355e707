package com.taldelix.widget.wheelview;

/**
 * 指轮改变监听器
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 回调方法在当前项更改时调用
     * @param wheel 这个wheel        wheel
     * @param oldValue 先前的值 oldValue the old value of current item
     * @param newValue 新当前项的值 newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
