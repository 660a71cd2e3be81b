package com.ellara.boomerang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's times ("yyyy-MM-dd HH:mm:ss", UTC) into the relative times shown under posts
 * and comments. A time that cannot be read is shown as it came; a missing one as nothing.
 */
public class DateTimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    /**
     * Post time: "Just now", "5 mins ago", "2 hours ago", "3 days ago", then the date.
     */
    public static String getTimeForPost(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        // Clamped at zero, so a server time slightly ahead of the device clock reads as "Just now"
        // and never as a negative count.
        long diff = Math.max(0, System.currentTimeMillis() - date.getTime());
        if (diff < MINUTE) {
            return "Just now";
        } else if (diff < HOUR) {
            // Integer division truncates: 119 seconds reads "1 min ago".
            return plural(diff / MINUTE, "min") + " ago";
        } else if (diff < DAY) {
            return plural(diff / HOUR, "hour") + " ago";
        } else if (diff < WEEK) {
            return plural(diff / DAY, "day") + " ago";
        }
        // A week or older shows the date in the device's default time zone, because this format
        // has no zone set.
        return new SimpleDateFormat("d MMM yyyy", Locale.US).format(date);
    }

    /**
     * Comment time, short: "now", "5m", "2h", "3d", "4w".
     */
    public static String getTimeForComments(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        long diff = Math.max(0, System.currentTimeMillis() - date.getTime());
        if (diff < MINUTE) {
            return "now";
        } else if (diff < HOUR) {
            return diff / MINUTE + "m";
        } else if (diff < DAY) {
            return diff / HOUR + "h";
        } else if (diff < WEEK) {
            return diff / DAY + "d";
        }
        // There is no larger unit, so a year reads "52w".
        return diff / WEEK + "w";
    }

    /**
     * Every caller passes at least 1, so only 1 is singular: "1 hour", "2 hours".
     */
    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    private static Date parse(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Server times are UTC. Without this, the device's zone would shift every relative time.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over. Such text is then shown as it came.
        format.setLenient(false);
        try {
            return format.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
