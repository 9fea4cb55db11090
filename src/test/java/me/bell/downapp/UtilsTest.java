/*
 * Unit tests of how FileUtils.convertFileSize picks a unit and decimals, and of how
 * DateUtils.timeStamp2Date reads a seconds string with a pattern or the default one.
 */
package me.bell.downapp;

import org.junit.Test;

import java.util.TimeZone;

import me.bell.downapp.util.DateUtils;
import me.bell.downapp.util.FileUtils;

import static org.junit.Assert.assertEquals;

public class UtilsTest {

    @Test
    public void convertFileSizePicksTheUnitAndThePrecision() {
        assertEquals("1023 B", FileUtils.convertFileSize(1023));
        assertEquals("1.5 KB", FileUtils.convertFileSize(1536));
        assertEquals("100.0 MB", FileUtils.convertFileSize(100L << 20));
        // 100 MB keeps one decimal while 150 MB drops it, so the precision depends on the size
        // within a unit.
        assertEquals("150 MB", FileUtils.convertFileSize(150L << 20));
        assertEquals("2.0 GB", FileUtils.convertFileSize(2L << 30));
    }

    @Test
    public void timeStamp2DateTakesSecondsAndTheGivenPattern() {
        // Fixing the default zone to UTC makes the expected text independent of the machine's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2017/07/14", DateUtils.timeStamp2Date("1500000000", "yyyy/MM/dd"));
        // A null pattern gives the date-and-time form, and "1" is one second after the epoch.
        assertEquals("1970-01-01 00:00:01", DateUtils.timeStamp2Date("1", null));
    }
}
