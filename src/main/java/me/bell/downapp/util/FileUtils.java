/*
 * Formats byte counts and download counts as display strings.
 */
package me.bell.downapp.util;

import java.text.DecimalFormat;

public class FileUtils {
    /**
     * Picks the largest binary unit the size reaches and drops the decimal above 100: 1536 gives
     * "1.5 KB", 157286400 gives "150 MB", 500 gives "500 B".
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    /**
     * Groups digits with the locale's separator, so 1234567 becomes "1,234,567" in an English
     * locale.
     */
    public static String convertDownCount(long downCount) {
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(downCount);
    }
}
