/*
 * Rebuilds image URLs on the IMG_IP host by dropping the text from just after the last slash
 * through the last underscore. It also swaps 720x300 for 200x200 in share image URLs.
 */
package com.taldelix.util;

import com.taldelix.Constants;

public class PicUtils {
    //截取地址，重新拼装
    public static String getPic_url(String pic) {
//        最后一个"/"的位置
        int start = pic.lastIndexOf("/");
//        最后一个"_"的位置
        int end = pic.lastIndexOf("_");
        String url;
        if (-1 == end) {
            url = Constants.IMG_IP + pic;
        } else {
            String sizePrefix = pic.substring(start + 1, end + 1);
            // For "img/720x300_abc.jpg", start is 3 and end is 11, giving the path "img/abc.jpg".
            // An underscore before the last slash makes substring throw.
            String pathWithoutSizePrefix = pic.substring(0, start + 1) + pic.substring(end + 1);
            url = Constants.IMG_IP + pathWithoutSizePrefix;
        }
        return url;
    }

    //替换图片尺寸(分享时用)
    public static String sharePic_url(String pic){
        return pic.replace("720x300", "200x200");
    }
}
