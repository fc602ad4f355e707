package com.taldelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that starts collapsed (not shown) and is expanded or collapsed again by onClick. It has no
 * toggle view of its own: the screen's own button calls onClick.
 */
public class ExpandableTextViewNoView extends TextView implements View.OnClickListener {

    private boolean collapsed = true;

    public ExpandableTextViewNoView(Context context) {
        this(context, null);
    }

    public ExpandableTextViewNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        setVisibility(collapsed ? GONE : VISIBLE);
    }
}
