package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Stand-in for the Indicator interface of the shizhefei indicator library: own code written from
 * the app's calls. A strip of tab views made by an adapter, with one selected tab, a bar under it
 * and a listener told of each new selection.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Colours (or otherwise marks) each tab view by how selected it is. */
    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    /** Selects a tab; the listener hears of it when the selection changes. */
    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** Lets the bar and the tab marks follow a pager while it moves from position towards position + 1. */
    void onPageScrolled(int position, float positionOffset);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /** selectPercent runs from 0 (not selected) to 1 (selected). */
        void onTransition(View view, int position, float selectPercent);
    }

    /** Makes the tab views; convertView is the view the tab had before, to reuse, or null. */
    abstract class IndicatorAdapter {

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
