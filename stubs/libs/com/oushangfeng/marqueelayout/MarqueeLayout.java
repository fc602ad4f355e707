package com.oushangfeng.marqueelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/**
 * Stand-in for the marqueelayout library's MarqueeLayout: own code written from the app's calls.
 * Shows the adapter's item views one at a time and, once started, moves on to the next every
 * switchTime ms, the new item scrolling in over scrollTime ms from the side that orientation names
 * (up by default: items rise from below), optionally fading and scaling. The settings come from
 * the MarqueeLayout attributes of the package's own R (first-commit file); unset ones keep their
 * defaults (3000 ms, 1000 ms, up, no fade, no scale).
 */
public class MarqueeLayout extends ViewAnimator {

    /** Values of the orientation attribute. */
    public static final int ORIENTATION_UP = 0;
    public static final int ORIENTATION_DOWN = 1;
    public static final int ORIENTATION_LEFT = 2;
    public static final int ORIENTATION_RIGHT = 3;

    private int switchTime = 3000;
    private int scrollTime = 1000;
    private int orientation = ORIENTATION_UP;
    private boolean enableAlphaAnim;
    private boolean enableScaleAnim;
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
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeLayout);
            switchTime = a.getInt(R.styleable.MarqueeLayout_switchTime, switchTime);
            scrollTime = a.getInt(R.styleable.MarqueeLayout_scrollTime, scrollTime);
            orientation = a.getInt(R.styleable.MarqueeLayout_orientation, orientation);
            enableAlphaAnim = a.getBoolean(R.styleable.MarqueeLayout_enableAlphaAnim, false);
            enableScaleAnim = a.getBoolean(R.styleable.MarqueeLayout_enableScaleAnim, false);
            a.recycle();
        }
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
        // Fraction of its own size the view starts from (in) or goes to (out).
        float from = 0, to = 0;
        boolean vertical = orientation == ORIENTATION_UP || orientation == ORIENTATION_DOWN;
        float side = orientation == ORIENTATION_UP || orientation == ORIENTATION_LEFT ? 1 : -1;
        if (in) {
            from = side;
        } else {
            to = -side;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(vertical
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
        if (enableAlphaAnim) {
            set.addAnimation(in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        }
        if (enableScaleAnim) {
            set.addAnimation(in
                    ? new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    : new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        set.setDuration(scrollTime);
        return set;
    }
}
