/*
 * Checks TimeUtils.timeStamp2Date, which takes seconds as text. With UTC as the default zone,
 * 1562343137 formats with the given pattern, or as yyyy-MM-dd HH:mm:ss when the pattern is empty.
 * null, empty and "null" times give "".
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class TimeUtilsTest {
    @Test
    public void formatsSecondsInThePatternOrTheDefaultOne() {
        TimeZone saved = TimeZone.getDefault();
        // Pins the zone so the expected strings hold on any machine; the finally restores the
        // saved one.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2019/07/05", TimeUtils.timeStamp2Date("1562343137", "yyyy/MM/dd"));
            assertEquals("2019-07-05 16:12:17", TimeUtils.timeStamp2Date("1562343137", ""));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void noTimeGivesEmptyText() {
        assertEquals("", TimeUtils.timeStamp2Date(null, "yyyy"));
        assertEquals("", TimeUtils.timeStamp2Date("", "yyyy"));
        assertEquals("", TimeUtils.timeStamp2Date("null", "yyyy"));
    }
}
