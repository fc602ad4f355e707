package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.shizhefei.view.indicator.ScrollIndicatorView;

/**
 * Stand-in for TextWidthColorBar of the shizhefei indicator library: own code written from the
 * app's calls. A bar in the given colour and height (pixels), as wide as the selected tab's text,
 * along the bottom of the strip.
 */
public class TextWidthColorBar implements ScrollBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    public TextWidthColorBar(Context context, ScrollIndicatorView indicatorView, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, float centerX, float contentWidth, float bottom) {
        canvas.drawRect(centerX - contentWidth / 2f, bottom - height, centerX + contentWidth / 2f, bottom, paint);
    }
}
