/*
 * Turns durations and Unix timestamps into clock-style strings, building each one by hand with
 * zero padding rather than with a date formatter.
 */
package com.fenrofen.utils;

import java.util.Calendar;

public class Formatter {

    // 转换毫秒到格式化的字符串
    public static String formatTime(int millisecondsTime) {
        // 四舍五入
        int totalSeconds = (millisecondsTime + 500) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 60) / 60;

        String timeStr = "";
        // Hours appear only when nonzero: 3723456 ms rounds to 3723 s, which is 1 h 2 min 3 s and
        // gives "01:02:03", while 65000 ms gives "01:05".
        if (hours > 9) {
            timeStr += hours + ":";
        } else if (hours > 0) {
            timeStr += "0" + hours + ":";
        }

        if (minutes > 9) {
            timeStr += minutes + ":";
        } else if (minutes > 0) {
            timeStr += "0" + minutes + ":";
        } else {
            timeStr += "00:";
        }

        if (seconds > 9) {
            timeStr += seconds;
        } else if (seconds > 0) {
            timeStr += "0" + seconds;
        } else {
            timeStr += "00";
        }
        return timeStr;
    }

    // 转换UNIX时间戳到格式化的时间 格式15:55:45
    public static String formatDate(long unixTime) {
        String timeStr = "";
        Calendar mCalendar = Calendar.getInstance();
        // The input is in seconds and is scaled to milliseconds in long arithmetic;
        // Calendar.getInstance uses the device's default time zone, so the same timestamp can read
        // differently in different zones.
        mCalendar.setTimeInMillis(1000 * unixTime);
        //获取hour
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        timeStr += hour < 10 ? "0" + hour : hour;
        timeStr += ":";

        //获取minute
        int minute = mCalendar.get(Calendar.MINUTE);
        timeStr += minute < 10 ? "0" + minute : minute;
        timeStr += ":";

        //获取s
        int second = mCalendar.get(Calendar.SECOND);
        timeStr += second < 10 ? "0" + second : second;

        return timeStr;
    }

}
