package com.taldelix.share.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.taldelix.share.onekeyshare.themes.classic.PlatformPage;
import com.taldelix.share.onekeyshare.themes.classic.land.PlatformPageLand;
import com.taldelix.share.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The classic share theme: holds what OnekeyShare was given, opens the page of platforms that
 * fits the screen's orientation, and shares to the platform picked there.
 */
public class OnekeyShareThemeImpl {

    String title, titleUrl, text, imageUrl, url, comment, site, siteUrl;
    final ArrayList<CustomerLogo> customerLogos = new ArrayList<>();
    PlatformActionListener callback;
    ShareContentCustomizeCallback customizeCallback;
    private Context context;

    void show(Context context) {
        this.context = context;
        PlatformPage page;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            page = new PlatformPageLand(this);
        } else {
            page = new PlatformPagePort(this);
        }
        page.show(context);
    }

    /** The page's cells: every platform, then the app's own logos. */
    public ArrayList<Object> getCells() {
        ArrayList<Object> cells = new ArrayList<>();
        for (Platform platform : ShareSDK.getPlatformList()) {
            cells.add(platform);
        }
        cells.addAll(customerLogos);
        return cells;
    }

    /** Fills the request from what was set, lets the callback customise it, and shares it. */
    public void share(Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        sp.setComment(comment);
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, sp);
        }
        platform.setPlatformActionListener(callback != null ? callback : new ToastListener(context.getApplicationContext()));
        platform.share(sp);
    }

    /** Tells the user the outcome when the screen set no callback. */
    private static class ToastListener implements PlatformActionListener {
        private final Context context;

        ToastListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    }
}
