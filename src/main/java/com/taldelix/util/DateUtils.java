/*
 * Converts between Unix timestamps, date strings and Date objects with SimpleDateFormat in the
 * default time zone, and builds a weekday plus month.day label for today. The methods share no
 * state. Units differ: dateFormat, dateFormatNoTime and dataLong work in seconds, while
 * stringToLong and dateToLong work in milliseconds.
 */
package com.taldelix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String dateFormat(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // The input is seconds since the epoch, and multiplying by 1000 gives milliseconds, so
        // "60" formats as one minute past midnight on 1970.01.01 in UTC. A non-numeric string
        // throws NumberFormatException.
        Date dt = new Date(Long.parseLong(date)*1000);
        return sdf.format(dt);
    }

    public static String dateFormatNoTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date dt = new Date(Long.parseLong(date)*1000);
        return sdf.format(dt);
    }
    public static String systemDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        Date dt = new Date();
        String sDateTime = sdf.format(dt);
        Calendar c = Calendar.getInstance();
        String week = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Monday on 5 March yields
        // "周一03.05".
        if(c.get(Calendar.DAY_OF_WEEK)==1){
            week += "周日";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==2){
            week += "周一";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==3){
            week += "周二";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==4){
            week += "周三";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==5){
            week += "周四";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==6){
            week += "周五";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==7){
            week += "周六";
        }
        return week+sDateTime;
    }

    // 将字符串转为时间戳
    public static String dataLong(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        Date date;
        String times = null;
        try {
            // On a parse failure the stack trace is printed and null is returned. In a UTC zone,
            // "1970-01-02" gives "86400".
            date = sdr.parse(time);
            long l = date.getTime();
            times=String.valueOf(l / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }
    /**
     * 将字符串转为时间戳
     *
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }
    }

    /**
     * 将字符串转为Date
     *
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }

    /**
     * date类型转换为long类型
     *
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

}
