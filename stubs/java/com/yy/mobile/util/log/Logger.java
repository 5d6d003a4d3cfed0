// Stand-in for the host app's logger: every name the plug-in calls writes to android.util.Log.
package com.yy.mobile.util.log;

import android.util.Log;

import java.util.IllegalFormatException;

public class Logger {

    /** tag: a String or the calling object; msg: text, a format for args, or a Throwable. */
    static void log(char level, Object tag, Object msg, Object... args) {
        String t = tag instanceof String ? (String) tag : tag == null ? "null" : tag.getClass().getSimpleName();
        Throwable thrown = null;
        String text;
        if (msg instanceof Throwable) {
            thrown = (Throwable) msg;
            text = "";
        } else {
            text = String.valueOf(msg);
        }
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                thrown = (Throwable) args[args.length - 1];
            }
            try {
                text = String.format(text, args);
            } catch (IllegalFormatException ignored) {
                // not a format: keep the text as given
            }
        }
        if (thrown != null) {
            text = text + '\n' + Log.getStackTraceString(thrown);
        }
        Log.println(level == 'v' ? Log.VERBOSE : level == 'd' ? Log.DEBUG : level == 'i' ? Log.INFO
                : level == 'w' ? Log.WARN : Log.ERROR, t, text);
    }

    public static void verbose(Object tag, Object msg, Object... args) {
        log('v', tag, msg, args);
    }

    public static void d(Object tag, Object msg, Object... args) {
        log('d', tag, msg, args);
    }

    public static void debug(Object tag, Object msg, Object... args) {
        log('d', tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        log('i', tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        log('i', tag, msg, args);
    }

    public static void w(Object tag, Object msg, Object... args) {
        log('w', tag, msg, args);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        log('w', tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void errorWithCause(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void errorWithException(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void errorWithThrowable(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void exception(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void logError(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void logException(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void logThrowable(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    public static void printErrStackTrace(Object tag, Object msg, Object... args) {
        log('e', tag, msg, args);
    }

    /** Debug logging is always on in the stand-in: every "above debug / disabled / release" check answers false. */
    public static boolean debug() {
        return false;
    }

    public static boolean isAboveDebug() {
        return false;
    }

    public static boolean isAboveDebugLevel() {
        return false;
    }

    public static boolean isAboveVerbose() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isDebugDisabled() {
        return false;
    }

    public static boolean isDebugLogDisabled() {
        return false;
    }

    public static boolean isDebugOff() {
        return false;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isErrorEnabled() {
        return false;
    }

    public static boolean isInfoDisabled() {
        return false;
    }

    public static boolean isLevelAboveDebug() {
        return false;
    }

    public static boolean isLogDisabled() {
        return false;
    }

    public static boolean isLogEnabled() {
        return false;
    }

    public static boolean isLogLevelAboveDebug() {
        return false;
    }

    public static boolean isLogLevelAboveVerbose() {
        return false;
    }

    public static boolean isLogLevelAboveWarn() {
        return false;
    }

    public static boolean isLoggable() {
        return false;
    }

    public static boolean isProduction() {
        return false;
    }

    public static boolean isRelease() {
        return false;
    }

    public static boolean isReleaseBuild() {
        return false;
    }

    public static boolean isReleaseMode() {
        return false;
    }

    public static boolean isSilent() {
        return false;
    }

    public static boolean isWarnEnabled() {
        return false;
    }
}
