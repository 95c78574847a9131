// Stands in for the OS's com.oplus.util.OplusLog, through android.util.Log.
package com.oplus.util;

import android.util.Log;

public class OplusLog {

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
