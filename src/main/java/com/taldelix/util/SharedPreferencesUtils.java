package com.taldelix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (login mobile, uid, token, first-run flag and the like) in one
 * SharedPreferences file. A missing string reads as "".
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "taldelix";
    private final SharedPreferences sp;

    private SharedPreferencesUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The platform caches the file, so a new wrapper per call is cheap. */
    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String get(String key) {
        return sp.getString(key, "");
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
