// Stand-in for the DCC SDK's log: writes to android.util.Log under the "DCC." tag prefix.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Application;
import android.util.Log;

public final class AppLog {
    private static volatile boolean enabled = true;
    private static volatile boolean debug = false;

    private AppLog() {
    }

    public static void setApplication(Application application) {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    private static void write(int level, String tag, String msg, Throwable e) {
        if (!enabled || (level < Log.INFO && !debug)) {
            return;
        }
        Log.println(level, "DCC." + tag, e == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(e));
    }

    public static void verbose(String tag, String msg, Throwable e) {
        write(Log.VERBOSE, tag, msg, e);
    }

    public static void debug(String tag, String msg, Throwable e) {
        write(Log.DEBUG, tag, msg, e);
    }

    public static void info(String tag, String msg, Throwable e) {
        write(Log.INFO, tag, msg, e);
    }

    public static void warn(String tag, String msg, Throwable e) {
        write(Log.WARN, tag, msg, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void error(String tag, Throwable e) {
        write(Log.ERROR, tag, String.valueOf(e), e);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void warn(String msg) {
        write(Log.WARN, "AppLog", msg, null);
    }

    public static void error(String msg) {
        write(Log.ERROR, "AppLog", msg, null);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }
}
