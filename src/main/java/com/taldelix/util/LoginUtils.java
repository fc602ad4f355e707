/*
 * Keeps login state in SharedPreferencesUtils under the keys uid, mobile, token and contact, and
 * opens the login or phone-binding screens. Logging out writes empty strings instead of removing
 * the keys, and those empty strings are what isLogin and isWechatLogin compare against.
 */
package com.taldelix.util;

import android.content.Context;
import android.content.Intent;

import com.taldelix.activity.BindTelActivity;
import com.taldelix.activity.personal.LoginActivity;

public class LoginUtils {
    /*
        判断是否登录
    */
    public static Boolean isLogin(Context context) {
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(context);
        return !sp.get("uid").equals("");
    }
    /*
        判断是否微信登录（若未绑定手机则视为微信登录）
    */
    public static Boolean isWechatLogin(Context context) {
        // Only the mobile value is checked, so this also returns true after clearLoginInfo;
        // callers should check isLogin first.
        return SharedPreferencesUtils.getInstance(context).get("mobile").equals("");
    }
    /*
        去登录
    */
    public static void goLogin(Context context) {
        // No new-task flag is added, so the context should be an Activity.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /*
        去绑定手机
    */
    public static void goBind(Context context) {
        Intent intent = new Intent(context, BindTelActivity.class);
        context.startActivity(intent);
    }

    /*
        退出登录
    */
    public static void clearLoginInfo(Context context) {
        SharedPreferencesUtils.getInstance(context).put("mobile", "");
        SharedPreferencesUtils.getInstance(context).put("uid", "");
        SharedPreferencesUtils.getInstance(context).put("token", "");
        SharedPreferencesUtils.getInstance(context).put("contact","");
    }

    public static String getUid(Context context) {
        return SharedPreferencesUtils.getInstance(context).get("uid", "");
    }

    public static String getToken(Context context) {
        return SharedPreferencesUtils.getInstance(context).get("token","");
    }
}
