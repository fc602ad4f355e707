/*
 * Builds the share sheet in code when show is called, with the theme's cells, a grid and a cancel
 * row inside a Dialog pinned to the bottom. show stores the context first, because onCreate and
 * dp() build every view and size from it. The subclass supplies the adapter, and so the column
 * count and icon size. One cell list is shared by the adapter and the click handler, and a click
 * dispatches on the cell's type. If a subclass requested an orientation and the context is an
 * Activity, that orientation is locked until the dialog is dismissed.
 */
package com.taldelix.share.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.share.onekeyshare.CustomerLogo;
import com.taldelix.share.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * The page of platforms, shown as a sheet at the bottom of the screen: a grid of the theme's cells
 * (platforms, then the app's own logos) and a cancel button. Picking a platform closes the sheet
 * and shares to it; picking a logo closes the sheet and runs its listener. The orientation a
 * subclass requests holds while the sheet is open.
 */
public abstract class PlatformPage {

    private final OnekeyShareThemeImpl impl;
    private Context context;
    /**
     * This is created in onCreate. The cancel row and cell clicks dismiss it, so they rely on
     * onCreate having run.
     */
    private Dialog dialog;
    /**
     * UNSPECIFIED means no lock: holdOrientation then returns at once.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public void show(Context context) {
        this.context = context;
        onCreate();
    }

    public Context getContext() {
        return context;
    }

    /**
     * These take effect only if called before onCreate reaches holdOrientation.
     */
    protected void requestPortraitOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected void requestLandscapeOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /** The adapter that lays the cells out for this page's orientation. */
    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

    public void onCreate() {
        // The same list backs the adapter and the click listener, so a grid position maps to the
        // same object in both.
        final ArrayList<Object> cells = impl.getCells();
        PlatformPageAdapter adapter = newAdapter(cells);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        TextView title = newText("分享到", Color.DKGRAY);
        content.addView(title);

        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getColumnCount());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(cells.get(position), view);
            }
        });
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // A separator one pixel high; this value is not converted from dp.
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView cancel = newText("取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // A touch outside cancels the dialog, which also dismisses it, so the dismiss listener
        // that restores orientation still runs.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // This must come after the dialog exists, because it sets the dialog's dismiss listener,
        // and before show, so the lock applies while the sheet is up.
        holdOrientation();
        dialog.show();
    }

    private void onCellClick(Object cell, View view) {
        // The sheet closes first, which also gives back any held orientation, before sharing or
        // running the logo's listener.
        dialog.dismiss();
        // Cells of any other type are ignored after the sheet closes.
        if (cell instanceof Platform) {
            impl.share((Platform) cell);
        } else if (cell instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) cell;
            if (logo.listener != null) {
                logo.listener.onClick(view);
            }
        }
    }

    /** Locks the requested orientation while the sheet shows, and gives the old one back after. */
    private void holdOrientation() {
        // Only an Activity can set its requested orientation; any other context shows the sheet
        // without a lock.
        if (!(context instanceof Activity) || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        final Activity activity = (Activity) context;
        // The exact previous value is saved, so a screen that was UNSPECIFIED goes back to
        // UNSPECIFIED.
        final int previous = activity.getRequestedOrientation();
        activity.setRequestedOrientation(requestedOrientation);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                activity.setRequestedOrientation(previous);
            }
        });
    }

    private TextView newText(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(12);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    int dp(int value) {
        // This rounds to the nearest pixel: 6 dp at density 2.625 is 15.75, plus 0.5 is 16.25,
        // truncated to 16. The method is package-private so the adapter can size its cells.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
