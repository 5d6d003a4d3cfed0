/*
 * Formats seconds as a clock-style string, and minute counts as a number followed by a localized
 * unit from string resources. Larger units are chosen by fixed thresholds, with the number
 * truncated to whole units.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.content.Context;

import com.yy.mobile.qupaishenqu.R;

public class TimeFormatUtils {
    public static String formatDuration(final int duration) {
        // Zero is handled early but gives the same text as the general path would.
        if (duration == 0) {
            return "00:00";
        } else {
            int seconds = duration;
            // For 3725 seconds: hour is 1, 125 seconds remain, min is 2 and seconds is 5, giving
            // "01:02:05"; 65 gives "01:05", with the hour part left out.
            int hour = seconds / (60 * 60);
            seconds -= hour * (60 * 60);
            int min = seconds / 60;
            seconds -= min * 60;

            final StringBuilder builder = new StringBuilder();
            if (hour > 0) {
                builder.append(padTwoDigits(hour)).append(":");
            }
            return builder.append(padTwoDigits(min)).append(":").append(padTwoDigits(seconds)).toString();
        }
    }

    public static String padTwoDigits(int value) {
        // Pads only values below 10 ("7" becomes "07"); wider values such as 123 are returned in
        // full.
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    /**
     * duration is in minutes, as callers pass it (the server's margin): 30 gives "30分钟".
     */
    public static String formatDurationText(final int duration, Context context) {
        String text;
        // From 1440 (one day) upward, whole days are shown, so 1500 gives "1" plus the days unit
        // and drops the extra 60 minutes.
        if (duration >= 24 * 60) {
            int days = duration / (24 * 60);
            text = days + context.getString(R.string.mobile_live_days);
        } else {
            text = duration + context.getString(R.string.mobile_live_minutes);
        }
        return text;
    }

    /**
     * minutes is the age in whole minutes, as every caller computes it.
     */
    public static String formatRelativeTime(int minutes, Context context) {
        String text;
        // The thresholds are 525600 (365 days), 43200 (30 days) and 1440 (one day), checked from
        // largest down; 50000 gives "1" plus the months unit.
        if (minutes >= 8760 * 60) {
            int years = minutes / (8760 * 60);
            text = years + context.getString(R.string.mobile_live_years);
        } else if (minutes >= 720 * 60) {
            int months = minutes / (720 * 60);
            text = months + context.getString(R.string.mobile_live_months);
        } else if (minutes >= 24 * 60) {
            int days = minutes / (24 * 60);
            text = days + context.getString(R.string.mobile_live_days);
        } else if (minutes > 0) {
            text = minutes + context.getString(R.string.mobile_live_minutes);
        } else {
            // Zero and negative values both give the "now" text.
            text = context.getString(R.string.mobile_live_now);
        }
        return text;
    }
}
