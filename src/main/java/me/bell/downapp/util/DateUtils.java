/*
 * Formats a Unix time given in seconds as date text in the default zone.
 */
package me.bell.downapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * seconds is the time since the epoch in seconds, as text; a null format means
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Seconds become milliseconds in long arithmetic, so there is no int overflow. Example:
        // "1500000000" in UTC gives 2017-07-14 02:40:00. Text that is not a number throws
        // NumberFormatException.
        return sdf.format(new Date(Long.parseLong(seconds) * 1000));
    }
}
