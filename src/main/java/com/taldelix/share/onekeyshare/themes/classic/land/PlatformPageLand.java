/*
 * Landscape variant of the classic platform page: it forces landscape orientation when created and
 * supplies the landscape adapter for the list of cells.
 */
package com.taldelix.share.onekeyshare.themes.classic.land;

import com.taldelix.share.onekeyshare.OnekeyShareThemeImpl;
import com.taldelix.share.onekeyshare.themes.classic.PlatformPage;
import com.taldelix.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏分享 */
public class PlatformPageLand extends PlatformPage {

    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // Orientation is requested before the base page's own setup runs.
        requestLandscapeOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterLand(this, cells);
    }

}
