/*
 * The tabs sit in one LinearLayout strip inside the scroll view. currentItem is the selected tab,
 * and barPosition places the bar: setCurrentItem sets it to a whole index, and onPageScrolled sets
 * it to a fraction. dispatchDraw draws the bar between the tab that barPosition truncates to and
 * the next one, blending their text centres and widths; for example, barPosition 1.25 with centres
 * 100 and 200 puts the bar at 125. When pinned and scrolled, the first tab, its bar and its shadow
 * are drawn again, shifted by scrollX. dispatchTouchEvent takes over any gesture that starts on
 * that pinned tab and selects tab 0 only if the gesture also ends there. setCurrentItem ignores
 * out-of-range indices, so it does nothing before an adapter is set.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ScrollIndicatorView of the shizhefei indicator library: own code written from the
 * app's calls. A horizontally scrolling row of the adapter's tab views; a tap selects a tab, the
 * selected tab is scrolled into view and marked by the scroll bar and the transition listener.
 * With split-auto on, tabs that fit share out the whole width; with a pinned tab view, the first
 * tab stays at the left edge (with its shadow) while the others scroll under it.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout tabStrip;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int currentItem;
    /** Where the bar stands: a tab index, fractional while a pager moves. */
    private float barPosition;
    private boolean splitAuto = true;
    private boolean pinnedTabView;
    private Drawable pinnedShadow;
    private int pinnedShadowWidth;
    private boolean pinnedTouch;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        currentItem = 0;
        barPosition = 0;
        buildTabs(adapter);
    }

    private void buildTabs(IndicatorAdapter adapter) {
        List<View> views = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < tabStrip.getChildCount() ? tabStrip.getChildAt(i) : null;
            views.add(adapter.getView(i, old, tabStrip));
        }
        tabStrip.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            View tab = views.get(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                }
            });
            tabStrip.addView(tab, tabParams());
        }
        applyTransitions();
        invalidate();
    }

    private LinearLayout.LayoutParams tabParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, splitAuto ? 1 : 0);
    }

    /** On: tabs narrower in total than the view stretch to share its width. Off: each keeps its own width. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public void setPinnedTabView(boolean pinned) {
        this.pinnedTabView = pinned;
        invalidate();
    }

    /** The drawable drawn, width pixels wide, right of the pinned first tab. */
    public void setPinnedShadow(int drawableRes, int width) {
        this.pinnedShadow = ContextCompat.getDrawable(getContext(), drawableRes);
        this.pinnedShadowWidth = width;
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        applyTransitions();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        if (item < 0 || item >= tabStrip.getChildCount()) {
            return;
        }
        int pre = currentItem;
        currentItem = item;
        barPosition = item;
        applyTransitions();
        scrollToTab(item, anim);
        invalidate();
        if (item != pre && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(tabStrip.getChildAt(item), item, pre);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        int count = tabStrip.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        barPosition = position + positionOffset;
        if (onTransitionListener != null && positionOffset > 0 && position + 1 < count) {
            for (int i = 0; i < count; i++) {
                float percent = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
                onTransitionListener.onTransition(tabStrip.getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    private void applyTransitions() {
        if (onTransitionListener == null) {
            return;
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            onTransitionListener.onTransition(tabStrip.getChildAt(i), i, i == currentItem ? 1 : 0);
        }
    }

    /** Scrolls so that the tab stands in the middle, once the tabs are laid out. */
    private void scrollToTab(final int item, final boolean anim) {
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabStrip.getChildAt(item);
                if (tab == null) {
                    return;
                }
                int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                if (anim) {
                    smoothScrollTo(x, 0);
                } else {
                    scrollTo(x, 0);
                }
            }
        });
    }

    /** {centre, width} of the tab's text (of the whole tab if it is no laid-out TextView), in the tab's pixels. */
    private static float[] content(View tab) {
        if (tab instanceof TextView && ((TextView) tab).getLayout() != null && ((TextView) tab).getLineCount() > 0) {
            TextView textView = (TextView) tab;
            float left = textView.getCompoundPaddingLeft() + textView.getLayout().getLineLeft(0);
            float right = textView.getCompoundPaddingLeft() + textView.getLayout().getLineRight(0);
            return new float[]{(left + right) / 2f, right - left};
        }
        return new float[]{tab.getWidth() / 2f, tab.getWidth()};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = tabStrip.getChildCount();
        if (count == 0) {
            return;
        }
        if (scrollBar != null) {
            int index = Math.min((int) barPosition, count - 1);
            int next = Math.min(index + 1, count - 1);
            float f = barPosition - index;
            View a = tabStrip.getChildAt(index);
            View b = tabStrip.getChildAt(next);
            float[] ca = content(a);
            float[] cb = content(b);
            float centerA = tabStrip.getLeft() + a.getLeft() + ca[0];
            float centerB = tabStrip.getLeft() + b.getLeft() + cb[0];
            scrollBar.draw(canvas, centerA + (centerB - centerA) * f, ca[1] + (cb[1] - ca[1]) * f, getHeight());
        }
        View first = tabStrip.getChildAt(0);
        if (pinnedTabView && getScrollX() > 0) {
            // The first tab drawn again over the scrolled ones, at the view's left edge.
            int save = canvas.save();
            canvas.translate(getScrollX(), 0);
            canvas.clipRect(0, 0, first.getRight() + pinnedShadowWidth, getHeight());
            int tabSave = canvas.save();
            canvas.translate(first.getLeft(), first.getTop());
            first.draw(canvas);
            canvas.restoreToCount(tabSave);
            if (scrollBar != null && currentItem == 0) {
                float[] c = content(first);
                scrollBar.draw(canvas, first.getLeft() + c[0], c[1], getHeight());
            }
            if (pinnedShadow != null) {
                pinnedShadow.setBounds(first.getRight(), 0, first.getRight() + pinnedShadowWidth, getHeight());
                pinnedShadow.draw(canvas);
            }
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap on the pinned first tab selects it, whatever lies scrolled beneath.
        if (pinnedTabView && tabStrip.getChildCount() > 0) {
            boolean onPinned = getScrollX() > 0 && ev.getX() < tabStrip.getChildAt(0).getRight();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pinnedTouch = onPinned;
                    break;
                case MotionEvent.ACTION_UP:
                    if (pinnedTouch) {
                        pinnedTouch = false;
                        if (onPinned) {
                            setCurrentItem(0, true);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pinnedTouch = false;
                    break;
                default:
                    break;
            }
            if (pinnedTouch) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
