/*
 * Formats second counts as mm:ss or hh:mm:ss with two-digit padding, and millisecond timestamps as
 * full date-time text. secToTime builds each part through unitFormat and caps very long durations.
 */
package com.melvabex.comm;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStringUtil {
    /**
     *  秒 转换格式为00:00:00
     * @param time
     * @return
     */
    public static String secToTime(long time) {
        if (time <= 0) {
            return "00:00";
        } else {
            long minute = time / 60;
            if (minute < 60) {
                long second = time % 60;
                return unitFormat(minute) + ":" + unitFormat(second);
            } else {
                long hour = minute / 60;

                // Hours above 99, i.e. 360000 seconds or more, give 99:59:59.
                if (hour > 99) {
                    return "99:59:59";
                }

                minute = minute % 60;
                // Subtracting whole hours and minutes leaves the seconds, e.g. 3725 gives hour 1,
                // minute 2, second 5.
                long second = time - hour * 3600 - minute * 60;
                return unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
    }

    /**
     * 0-9前补位0
     * @param value
     * @return
     */
    public static String unitFormat(long value) {
        String retStr = "";
        if (value >= 0 && value < 10) {
            retStr = "0" + Long.toString(value);
        } else {
            retStr = "" + value;
        }
        return retStr;

    }

    /**
     * 毫秒数 转换 时间 yyyy-MM-dd HH:mm:ss
     * @param stamp
     * @return
     */
    public static String timeStamp2String(long stamp) {
        Date date = new Date(stamp);
        // Uses the device's default time zone, so the same stamp prints differently across zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return simpleDateFormat.format(date);
    }


}
