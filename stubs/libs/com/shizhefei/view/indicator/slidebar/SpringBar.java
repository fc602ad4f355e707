package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for SpringBar of the shizhefei indicator library: own code written from the app's
 * calls. A round dot in the given colour under the middle of the selected tab, drawn plainly.
 */
public class SpringBar implements ScrollBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public SpringBar(Context context, int color) {
        paint.setColor(color);
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas, float centerX, float contentWidth, float bottom) {
        canvas.drawCircle(centerX, bottom - 2 * radius, radius, paint);
    }
}
