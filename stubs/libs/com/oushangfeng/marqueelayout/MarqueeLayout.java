package com.oushangfeng.marqueelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/**
 * Stand-in for the marqueelayout library's MarqueeLayout: own code written from the app's calls.
 * Shows the adapter's item views one at a time and, once started, moves on to the next every
 * switchTime ms, the new item rising from below over scrollTime ms. The package's own R
 * (first-commit file) names attributes whose ids the app's resources do not hold, so the defaults
 * stand.
 */
public class MarqueeLayout extends ViewAnimator {

    private final int switchTime = 3000;
    private final int scrollTime = 1000;
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, switchTime);
        }
    };

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the items with the adapter's; call start() to set them moving. */
    public void setAdapter(MarqueeLayoutAdapter<?> adapter) {
        stop();
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getView(this, i));
        }
        setInAnimation(animation(true));
        setOutAnimation(animation(false));
    }

    /** Starts cycling, when there is more than one item; it pauses while the view is detached. */
    public void start() {
        stop();
        started = getChildCount() > 1;
        if (started) {
            postDelayed(next, switchTime);
        }
    }

    public void stop() {
        started = false;
        removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(next);
            postDelayed(next, switchTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private Animation animation(boolean in) {
        // in: from one height below to its place; out: from its place to one height above
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, in ? 1 : 0, Animation.RELATIVE_TO_SELF, in ? 0 : -1);
        a.setDuration(scrollTime);
        return a;
    }
}
