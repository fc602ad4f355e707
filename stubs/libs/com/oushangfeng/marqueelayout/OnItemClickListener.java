package com.oushangfeng.marqueelayout;

import android.view.View;

/** Stand-in for the marqueelayout library's OnItemClickListener: own code written from the app's calls. */
public interface OnItemClickListener {
    void onClick(View view, int position);
}
