/*
 * Checks that the whole string is 11 digits starting with 13, 14 (but not 140), 15, 17 or 18; for
 * example, "14012345678" fails.
 */
package com.taldelix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IsPhoneNumber {
    public static boolean isMobileNO(String mobiles){
        Pattern p = Pattern.compile("13\\d{9}|14[123456789]\\d{8}|15[0123456789]\\d{8}|18[0123456789]\\d{8}|17[0123456789]\\d{8}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
