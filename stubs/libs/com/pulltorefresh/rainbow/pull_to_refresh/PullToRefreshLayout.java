/*
 * The header and the content child are laid out offset pixels lower, with the header sitting just
 * above the content. The state field runs IDLE, PULLING, REFRESHING, COMPLETE and back to IDLE,
 * and setState keeps the spinner and the header text in step with it. The layout takes over a
 * touch only once the finger has moved down past the touch slop while canPull holds. On release,
 * an offset of at least headerHeight starts a refresh; anything less slides back to zero.
 * animateTo cancels any running slide, and a cancelled slide skips its end action, so a refresh
 * started during the slide-away after refreshComplete stops the return to IDLE.
 */
package com.pulltorefresh.rainbow.pull_to_refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's PullToRefreshLayout: own code written from the app's
 * calls. Wraps one scrolling child (the view given inside it in the layout). Pulling the child down
 * while it is scrolled to its top shows a header above it; let go past the header's height, the
 * layout holds the header, calls RefreshCallback.onRefresh() and waits for refreshComplete().
 * (Pulling up for the next page is the list adapter's load-more, not this layout's.)
 * The header is built in code, with this package's R ids on its views; R's layouts, strings and
 * drawables are not resources of this app, so its texts are set here.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface RefreshCallback {
        void onRefresh();
    }

    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int COMPLETE = 3;

    private final LinearLayout header;
    private final ProgressBar progress;
    private final TextView text;
    private final int headerHeight;
    private final int touchSlop;

    private View content;
    private RefreshCallback callback;
    private int state = IDLE;
    private int offset;
    private int duration = 300;
    private ValueAnimator animator;
    private boolean dragging;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setId(R.id.header);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        header.addView(progress);
        text = new TextView(context);
        text.setId(R.id.text);
        text.setTextColor(Color.GRAY);
        text.setPadding((int) (8 * density), 0, 0, 0);
        text.setText("下拉刷新");
        header.addView(text);
        addView(header);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    /** Milliseconds the header takes to slide into place or away. */
    public void setScrollAnimationDuration(int duration) {
        this.duration = duration;
    }

    /** Shows the header and refreshes as if the user had pulled. */
    public void autoRefresh() {
        if (state != REFRESHING) {
            startRefresh();
        }
    }

    /** Ends a refresh: the header says so and slides away. Outside a refresh it does nothing. */
    public void refreshComplete() {
        if (state != REFRESHING) {
            return;
        }
        setState(COMPLETE);
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                setState(IDLE);
            }
        });
    }

    private void startRefresh() {
        setState(REFRESHING);
        animateTo(headerHeight, null);
        if (callback != null) {
            callback.onRefresh();
        }
    }

    private void setState(int state) {
        this.state = state;
        progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case PULLING:
                text.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                break;
            case REFRESHING:
                text.setText("正在刷新...");
                break;
            case COMPLETE:
                text.setText("刷新完成");
                break;
            default:
                text.setText("下拉刷新");
        }
        PTFLog.d("state " + state + " offset " + offset);
    }

    private void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            requestLayout();
        }
    }

    private void animateTo(int target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        if (child != header && content == null) {
            content = child;
        }
    }

    private boolean canPull() {
        return isEnabled() && content != null && (state == IDLE || state == PULLING)
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                    setState(PULLING);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                if (dragging) {
                    // Half the finger's travel, so the pull feels resisted.
                    setOffset((int) Math.max(0, (ev.getY() - downY) / 2));
                    setState(PULLING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight) {
                        startRefresh();
                    } else {
                        setState(IDLE);
                        animateTo(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        header.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        header.layout(left, top - headerHeight, left + header.getMeasuredWidth(), top);
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }
}
