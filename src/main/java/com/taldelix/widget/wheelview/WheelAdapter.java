package com.taldelix.widget.wheelview;

/**
 * 指轮项目的adapter接口
 */
public interface WheelAdapter {
    /**
     * Returns the display text for the item at index, from 0 to getItemsCount() - 1.
     */
    String getItem(int index);

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     *
     * @return the maximum length of wheel item
     */
    int getMaximumLength();
}
