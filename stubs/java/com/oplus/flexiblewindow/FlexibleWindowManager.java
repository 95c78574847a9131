// Stands in for the OS's com.oplus.flexiblewindow.FlexibleWindowManager: an activity in a freeform window reports state 1, else 0.
package com.oplus.flexiblewindow;

import android.app.Activity;
import android.app.WindowConfiguration;

public class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    public int getFlexibleWindowState(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int mode = activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
        return mode == WindowConfiguration.WINDOWING_MODE_FREEFORM ? 1 : 0;
    }
}
