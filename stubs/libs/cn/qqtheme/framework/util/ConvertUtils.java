package cn.qqtheme.framework.util;

import android.content.Context;

/** Stand-in for ConvertUtils of the qqtheme picker library: own code written from the app's calls. */
public class ConvertUtils {

    /** dp to whole pixels, rounded. */
    public static int toPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
