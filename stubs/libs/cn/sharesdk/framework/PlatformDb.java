package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK service's PlatformDb: own code written from the app's calls.
 * The stand-in account a Platform signed in with (see Platform: no real service).
 */
public class PlatformDb {

    private String userId;
    private String token;
    private String userName;
    private String userIcon;

    void set(String userId, String token, String userName, String userIcon) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
