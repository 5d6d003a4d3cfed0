package com.yy.mobile.qupaishenqu.ui.navigation;

import android.content.Context;

import com.yy.mobile.qupaishenqu.R;

public class TimeFormatUtils {
    /**
     * duration is in seconds. The hour part appears only when it is nonzero: 3725 gives "01:02:05"
     * and 125 gives "02:05".
     */
    public static String formatDuration(final int duration) {
        if (duration == 0) {
            return "00:00";
        } else {
            int seconds = duration;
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
        // Pads only single digits, so 100 stays "100".
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    public static String formatDurationText(final int duration, Context context) {
        String text;
        if (duration > 59) {
            int minutes = duration / 60;
            if (minutes > 23) {
                int days = minutes / 24;
                text = days + context.getString(R.string.mobile_live_days);
            } else {
                text = minutes + context.getString(R.string.mobile_live_minutes);
            }
        } else {
            text = duration + context.getString(R.string.mobile_live_seconds);
        }
        return text;
    }

    public static String formatRelativeTime(int seconds, Context context) {
        String text;
        if (seconds > 59) {
            int minutes = seconds / 60;
            if (minutes > 8760) {
                int years = minutes / 8760;
                text = years + context.getString(R.string.mobile_live_years);
            } else if (minutes > 720) {
                int months = minutes / 720;
                text = months + context.getString(R.string.mobile_live_months);
            } else if (minutes > 23) {
                int days = minutes / 24;
                text = days + context.getString(R.string.mobile_live_days);
            } else {
                text = minutes + context.getString(R.string.mobile_live_minutes);
            }
        } else if (seconds <= 0) {
            text = context.getString(R.string.mobile_live_now);
        } else {
            text = seconds + context.getString(R.string.mobile_live_seconds);
        }
        return text;
    }
}
