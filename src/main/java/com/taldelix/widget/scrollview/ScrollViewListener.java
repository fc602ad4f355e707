/*
 * Callback contract taking a scroll view and its new and old x/y positions.
 */
package com.taldelix.widget.scrollview;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
