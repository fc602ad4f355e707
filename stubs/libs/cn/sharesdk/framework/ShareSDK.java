package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for the ShareSDK sign-in/share service's entry point: own code written from the app's
 * calls. NOT a real service: it holds one local stand-in Platform per platform name (see Platform).
 */
public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();

    static {
        PLATFORMS.put(Wechat.NAME, new Wechat());
    }

    /** The platform of that name, or null when there is none. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    /** Every platform, for the share sheet to list. */
    public static Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }
}
