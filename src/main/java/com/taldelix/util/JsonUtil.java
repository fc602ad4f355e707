/*
 * Reads fields from a server JSON reply: the code and msg strings, plus the data array joined into
 * one comma-separated string. Each method returns an empty string when the text does not parse or
 * the key is absent.
 */
package com.taldelix.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static String optCode(String json) {
        String code = "";
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String optMsg(String json) {
        String msg = "";
        try {
            JSONObject object = new JSONObject(json);
            msg = object.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static String optPicString(String json) {
        String pic_url = "";
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("data");
            // Elements are joined with commas and no trailing separator: ["a.jpg","b.jpg"] gives
            // "a.jpg,b.jpg", and an empty array gives an empty string.
            for (int x = 0; x < array.length(); x++) {
                if (x == 0){
                    pic_url = pic_url + array.getString(x);
                }else {
                    pic_url = pic_url + "," + array.getString(x);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pic_url;
    }
}
