/*
 * Draws a filled bar under RecyclerView rows and reserves the room for it. getItemOffsets and
 * onDraw both ask hasLine whether a row gets a bar, so the space reserved and the bars drawn stay
 * in step. The bar spans the list's width less its padding and the left and right margins.
 */
package com.taldelix.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line below each row of a vertical list: its height and colour, whether the last row gets one
 * too, and margins around the line (left and right inset it, top and bottom add space above and
 * below it).
 */
public class Divider extends RecyclerView.ItemDecoration {

    private final int height;
    private final boolean lastLine;
    private final int marginLeft, marginTop, marginRight, marginBottom;
    private final Paint paint = new Paint();

    public Divider(int height, int color, boolean lastLine, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.height = height;
        this.lastLine = lastLine;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A row with no adapter position, such as one being removed, gets no bar; without an
        // adapter every row gets one; otherwise every row but the last, and the last too when
        // lastLine is set.
        return position != RecyclerView.NO_POSITION
                && (lastLine || adapter == null || position < adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset: e.g. marginTop 4, height 1 and marginBottom 4 reserve 9px
        // under the row.
        outRect.set(0, 0, 0, hasLine(view, parent) ? marginTop + height + marginBottom : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the row's bottom margin and its translationY keeps the bar under a row while
            // it moves in an animation; the bar then starts marginTop below that point.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY()) + marginTop;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
