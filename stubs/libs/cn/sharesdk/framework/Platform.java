package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the ShareSDK sign-in/share service's Platform: own code written from the app's calls.
 * NOT a real service: nothing leaves the device. A sign-in completes at once with a local stand-in
 * account of this platform, and a share hands the request back to the listener's onComplete
 * unsent. Listeners are called on the main thread, after the calling method has returned.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 2;
    public static final int ACTION_SHARE = 3;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void authorize() {
        signIn();
        report(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** Signs in if needed and reports the stand-in account's profile. */
    public void showUser(String account) {
        signIn();
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", db.getUserId());
        user.put("unionid", db.getUserId());
        user.put("nickname", db.getUserName());
        user.put("headimgurl", db.getUserIcon());
        report(ACTION_USER_INFOR, user);
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null, null);
    }

    /** Nothing is sent: the request goes to the log (tag "ShareSDK") and back to the listener. */
    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " share, not sent: " + params.toMap());
        report(ACTION_SHARE, params.toMap());
    }

    private void signIn() {
        if (!isAuthValid()) {
            db.set("standin_" + name.toLowerCase(), UUID.randomUUID().toString(), name + "本地用户", "");
        }
    }

    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    /** What is to be shared; the share sheet fills it. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
