package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK service's PlatformActionListener: own code written from the app's calls.
 * The stand-in Platform only ever calls onComplete; the other two are for the app's handling.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
