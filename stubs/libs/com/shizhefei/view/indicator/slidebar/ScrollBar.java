package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/**
 * Stand-in for the ScrollBar of the shizhefei indicator library: own code written from the app's
 * calls. Draws the mark under the selected tab of an indicator.
 */
public interface ScrollBar {

    /**
     * centerX is the middle of the (possibly moving) selected tab, contentWidth the width of its
     * text, bottom the lower edge of the strip; all in the strip's pixels.
     */
    void draw(Canvas canvas, float centerX, float contentWidth, float bottom);
}
