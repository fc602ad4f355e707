/*
 * A vertical picker that shows visibleItems adapter rows centred on currentItem and draws two
 * lines around the middle row. setViewAdapter, setVisibleItems and setCurrentItem all end in
 * rebuild, which throws away the child list and asks the adapter for each slot again, passing the
 * old children back as convertView. The adapter's observer also calls rebuild when the data
 * changes. onTouchEvent turns vertical finger travel into setCurrentItem calls, one per row
 * height, and reports a tap as the item under the finger. Dragging and tapping depend on
 * rowHeight, which stays 0 until the first row has been laid out.
 */
package com.taldelix.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.taldelix.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: shows visibleItems rows of the adapter's views around the current item, which
 * sits in the middle between two lines. Dragging up or down moves the current item one row per
 * row height dragged; a tap on a row reports that row's item. Listeners hear of changes, of the
 * start and end of a drag, and of taps.
 */
public class WheelView extends LinearLayout {

    /**
     * When this is null, rebuild leaves the wheel empty and itemsCount reports 0.
     */
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * The current item always sits in child visibleItems / 2. With 5 rows that is child 2, showing
     * items current-2 to current+2. With 4 rows it is also child 2, showing current-2 to
     * current+1.
     */
    private int visibleItems = 5;

    /**
     * Every notifier loops over a copy of its list, so a listener may add listeners during its own
     * callback.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final Paint linePaint = new Paint();
    private final int touchSlop;
    /**
     * downY is where the press began and decides the touch slop. lastY is the previous move.
     * dragged holds travel not yet turned into whole-row steps.
     */
    private float downY, lastY, dragged;
    private boolean scrolling;

    /**
     * Any change or invalidation from the adapter rebuilds every row, so counts and contents are
     * re-read from the adapter.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A LinearLayout without a background skips onDraw, and the two middle lines are drawn
        // there.
        setWillNotDraw(false);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The old adapter is unregistered first, so its later changes no longer rebuild this wheel.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // This runs even for a null adapter, which clears the old rows.
        rebuild();
    }

    /**
     * The count is not checked. With 0 or a negative count no rows are built, onDraw finds no
     * middle child and rowHeight stays 0, so touches do nothing.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (kept within the items) and tells the changing listeners if it moved.
     */
    public void setCurrentItem(int index) {
        // With no items the call is ignored, and currentItem keeps its value.
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Clamped to the valid range: with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // An unchanged index neither rebuilds nor notifies. Drags rely on this at the ends of the
        // list.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Lays out the rows again, reusing the old row views as convertView. */
    private void rebuild() {
        // The children are saved before removal so that slot i can reuse the view that was in slot
        // i before, whether it held an item or an empty row.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = itemsCount();
        // Clamps an index that has gone past a shrunk adapter. The changing listeners are not
        // told. With 0 items it becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // Worked example: current 0 with 5 rows gives first = -2, so slots 0 and 1 are empty and
        // item 0 lands in the middle slot.
        int first = currentItem - visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int index = first + i;
            View convert = i < old.size() ? old.get(i) : null;
            // Slots before the first item or after the last get the adapter's empty view, so the
            // current item stays in the middle even at the ends.
            View row = index >= 0 && index < count
                    ? viewAdapter.getItem(index, convert, this)
                    : viewAdapter.getEmptyItem(convert, this);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Uses the first row's height for every row. The result is 0 before layout, and that turns off
     * both dragging and tap hit-testing.
     */
    private int rowHeight() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when the middle slot does not exist, for example when the wheel
        // has no adapter.
        View middle = getChildAt(visibleItems / 2);
        if (middle != null) {
            canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
            canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
        }
    }

    /**
     * Every touch is taken from the children, so rows never get their own clicks. Taps reach the
     * clicking listeners only through onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragged = 0;
                scrolling = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag once the press
                    // has landed on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger going up brings the next items into the middle.
                dragged += lastY - y;
                lastY = y;
                // The slop is measured from the press point. Travel made before the slop is passed
                // already sits in dragged and counts toward the first step.
                if (!scrolling && Math.abs(y - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                int h = rowHeight();
                if (scrolling && h > 0) {
                    // Example with h = 40 and dragged = 95: two steps of +1, leaving 15. At the
                    // list's end setCurrentItem does not move, but dragged still shrinks, so the
                    // loop always ends.
                    while (Math.abs(dragged) >= h) {
                        int step = dragged > 0 ? 1 : -1;
                        dragged -= step * h;
                        setCurrentItem(currentItem + step);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A press that became a drag ends with finished and never counts as a tap.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && rowHeight() > 0) {
                    // y is relative to the wheel's top. Example: current 7, 5 rows, h = 40, y =
                    // 130 gives 7 - 2 + 3 = 8.
                    int index = currentItem - visibleItems / 2 + (int) (y / rowHeight());
                    // Taps on the empty slots before the first item or after the last are ignored.
                    if (index >= 0 && index < itemsCount()) {
                        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
