package com.taldelix.util;

import android.content.Context;

public class UIUtils {

    /** dp to whole pixels for the screen's density, e.g. 10dp at density 2.0 gives 20px. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
