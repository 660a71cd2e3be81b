/*
 * Checks DateTimeUtils' two formatters against timestamps built relative to the current clock.
 * getTimeForPost counts in minutes, hours and days, then gives a day, month and year date for
 * older times, while getTimeForComments uses one-letter units. The ago helper writes each
 * timestamp in the server's UTC pattern.
 */
package com.ellara.boomerang.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * Post and comment times: the server's UTC "yyyy-MM-dd HH:mm:ss" shown relative to now.
 */
public class DateTimeUtilsTest {
    private static final long MIN = 60 * 1000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    /**
     * US locale and UTC make the text match the server pattern on any machine; a negative millis
     * gives a time in the future.
     */
    private static String ago(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void postTimesCountUpInUnitsAndThenGiveTheDate() {
        // Each offset lies about 5 s past a unit boundary, so the count stays stable if a second
        // passes before the call; for example, HOUR - 5000 is 59 min 55 s, giving "59 mins ago".
        assertEquals("Just now", DateTimeUtils.getTimeForPost(ago(30 * 1000)));
        assertEquals("1 min ago", DateTimeUtils.getTimeForPost(ago(MIN + 5000)));
        assertEquals("59 mins ago", DateTimeUtils.getTimeForPost(ago(HOUR - 5000)));
        assertEquals("2 hours ago", DateTimeUtils.getTimeForPost(ago(2 * HOUR + 5000)));
        assertEquals("1 day ago", DateTimeUtils.getTimeForPost(ago(DAY + 5000)));
        assertEquals("6 days ago", DateTimeUtils.getTimeForPost(ago(6 * DAY + 5000)));
        assertEquals("1 Jan 2020", DateTimeUtils.getTimeForPost("2020-01-01 10:00:00"));
        // a clock running ahead of the server's never shows a time in the future
        assertEquals("Just now", DateTimeUtils.getTimeForPost(ago(-HOUR)));
    }

    @Test
    public void commentTimesAreShortAndOddInputIsKept() {
        assertEquals("now", DateTimeUtils.getTimeForComments(ago(1000)));
        assertEquals("5m", DateTimeUtils.getTimeForComments(ago(5 * MIN + 5000)));
        assertEquals("3h", DateTimeUtils.getTimeForComments(ago(3 * HOUR + 5000)));
        assertEquals("2d", DateTimeUtils.getTimeForComments(ago(2 * DAY + 5000)));
        // 22 days is 3 whole weeks, shown as "3w".
        assertEquals("3w", DateTimeUtils.getTimeForComments(ago(22 * DAY)));
        // null gives an empty string, while text that does not parse is returned unchanged.
        assertEquals("", DateTimeUtils.getTimeForComments(null));
        assertEquals("yesterday", DateTimeUtils.getTimeForComments("yesterday"));
    }
}
