/*
 * Portrait variant of the classic platform page: it forces portrait orientation when created and
 * supplies the portrait adapter for the list of cells.
 */
package com.taldelix.share.onekeyshare.themes.classic.port;

import com.taldelix.share.onekeyshare.OnekeyShareThemeImpl;
import com.taldelix.share.onekeyshare.themes.classic.PlatformPage;
import com.taldelix.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖屏分享 */
public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // Orientation is requested before the base page's own setup runs.
        requestPortraitOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterPort(this, cells);
    }

}
