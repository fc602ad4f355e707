/*
 * Turns each entry of the page's cell list into a vertical cell with an icon over a label.
 * Positions, items and count all come from the one list shared with PlatformPage. A CustomerLogo
 * shows its bitmap and label. Anything else is treated as a Platform and drawn as a green circle
 * holding the first character of its label. Subclasses fix the columns and the icon edge. This
 * adapter converts those dp values with the page's dp().
 */
package com.taldelix.share.onekeyshare.themes.classic;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.share.onekeyshare.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The cells of the page of platforms: an icon with a label under it. A platform's icon is a round
 * badge with the first character of its name (no artwork ships with the app); an app logo shows
 * its bitmap. Subclasses size the grid for their orientation.
 */
public abstract class PlatformPageAdapter extends BaseAdapter {

    /**
     * In this adapter the page is used only to convert dp to pixels.
     */
    protected final PlatformPage page;
    /**
     * The same list the page's click listener indexes, so a position names the same cell in both.
     */
    protected final ArrayList<Object> cells;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
        this.page = page;
        this.cells = cells;
    }

    /** Cells in a row. */
    public abstract int getColumnCount();

    /** Icon edge, in dp. */
    protected abstract int getIconSize();

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, as cells have no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is not reused, so nothing from an
        // earlier position needs resetting.
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = page.dp(10);
        cell.setPadding(0, pad, 0, pad);

        Object item = cells.get(position);
        // For example, the portrait edge of 48 dp at density 2 gives a square icon 96 pixels on a
        // side.
        int size = page.dp(getIconSize());
        String label;
        View icon;
        // The theme's getCells adds only platforms and logos, so any cell that is not a logo is a
        // Platform.
        if (item instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) item;
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageBitmap(logo.logo);
            icon = iv;
            label = logo.label;
        } else {
            label = platformLabel((Platform) item);
            TextView badge = new TextView(parent.getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF1AAD19);
            badge.setBackground(circle);
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // The badge text is the first character of the label, for example 微 for WeChat, or
            // otherwise the first character of the platform's name.
            badge.setText(label.substring(0, 1));
            icon = badge;
        }
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView name = new TextView(parent.getContext());
        name.setText(label);
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setGravity(Gravity.CENTER);
        name.setPadding(0, page.dp(6), 0, 0);
        cell.addView(name);
        return cell;
    }

    private static String platformLabel(Platform platform) {
        // Only WeChat gets a Chinese label here; every other platform shows its name as the SDK
        // reports it.
        if (Wechat.NAME.equals(platform.getName())) {
            return "微信";
        }
        return platform.getName();
    }
}
