package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in for MPAndroidChart's Utils: own code written from the app's calls. */
public class Utils {

    /**
     * Rounds to the given number of decimals (half up); with separateThousands the integer part is
     * grouped by three with ",". For example 12345.6 with 0 decimals gives "12,346".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(digitCount, RoundingMode.HALF_UP);
        String plain = value.abs().toPlainString();
        String intPart = plain;
        String fraction = "";
        int dot = plain.indexOf('.');
        if (dot >= 0) {
            intPart = plain.substring(0, dot);
            fraction = plain.substring(dot);
        }
        if (separateThousands) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < intPart.length(); i++) {
                if (i > 0 && (intPart.length() - i) % 3 == 0) {
                    sb.append(',');
                }
                sb.append(intPart.charAt(i));
            }
            intPart = sb.toString();
        }
        return (value.signum() < 0 ? "-" : "") + intPart + fraction;
    }
}
