package com.taldelix.share.onekeyshare.themes.classic.land;

import com.taldelix.share.onekeyshare.themes.classic.PlatformPage;
import com.taldelix.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏的平台格子：six to a smaller row, as the screen is wider and lower. */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells);
    }

    @Override
    public int getColumnCount() {
        return 6;
    }

    @Override
    protected int getIconSize() {
        return 40;
    }
}
