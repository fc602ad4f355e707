/*
 * Adapts ObservableScrollView's five-argument callback to a one-argument listener:
 * setOnScrollListener installs a ScrollViewListener that passes on only the new vertical offset.
 */
package com.taldelix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taldelix.widget.scrollview.ObservableScrollView;
import com.taldelix.widget.scrollview.ScrollViewListener;

/**
 * The scroll view that reports its position, for callers that want only the vertical offset.
 */
public class ScrollViewLis extends ObservableScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public ScrollViewLis(Context context) {
        super(context);
    }

    public ScrollViewLis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        // Replaces any ScrollViewListener set before, since the parent holds one; listener must
        // not be null, as it is called on every scroll.
        setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                listener.onScroll(y);
            }
        });
    }
}
