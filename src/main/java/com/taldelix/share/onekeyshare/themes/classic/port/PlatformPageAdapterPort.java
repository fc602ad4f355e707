/*
 * Portrait sizing for the platform sheet: four cells to a row, with icons 48 dp square, which the
 * adapter turns into pixels through the page's dp().
 */
package com.taldelix.share.onekeyshare.themes.classic.port;

import com.taldelix.share.onekeyshare.themes.classic.PlatformPage;
import com.taldelix.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖屏的平台格子：four to a row. */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells);
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    protected int getIconSize() {
        return 48;
    }
}
