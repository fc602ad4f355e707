package com.taldelix.widget;

import android.content.Context;

public class UIUtil {

    /** dp to whole pixels for the screen's density. */
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
