package com.nordemex.multichoicerecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multi-choice RecyclerView library's MultiChoiceRecyclerView: own code written from
 * the app's calls. A RecyclerView that reports the selection its MultiChoiceAdapter keeps.
 */
public class MultiChoiceRecyclerView extends RecyclerView {

    public MultiChoiceRecyclerView(Context context) {
        super(context);
    }

    public MultiChoiceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiChoiceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The selected positions in the order picked; empty while no MultiChoiceAdapter is set. */
    public List<Integer> getSelectedItemList() {
        Adapter adapter = getAdapter();
        if (adapter instanceof MultiChoiceAdapter) {
            return ((MultiChoiceAdapter<?>) adapter).getSelectedItemList();
        }
        return new ArrayList<>();
    }
}
