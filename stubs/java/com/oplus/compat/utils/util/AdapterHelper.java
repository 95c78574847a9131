// Stands in for the compat library's com.oplus.compat.utils.util.AdapterHelper: keeps the application context that the compat calls use.
package com.oplus.compat.utils.util;

import android.app.ActivityThread;
import android.content.Context;

public class AdapterHelper {
    private static Context context;

    public static void init(Context context) {
        AdapterHelper.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init, or the running application's before init. */
    public static Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }
}
