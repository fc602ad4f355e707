/*
 * A ViewPager that returns false, neither intercepting nor consuming the event, when the base
 * touch handling throws.
 */
package com.taldelix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomeViewpager extends ViewPager {

    public CustomeViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeViewpager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any Exception is caught here, but onTouchEvent below catches only
        // IllegalArgumentException; other exceptions there still propagate.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
        }
        return false;
    }
}
