package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK service's WeChat platform: own code written from the app's calls.
 * NOT the real WeChat: sign-in and share stay on the device (see Platform).
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
