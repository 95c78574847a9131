// Stands in for the OS's com.oplus.util.OplusHoraeThermalHelper: the device temperature in degrees Celsius, read from the battery's sticky broadcast.
package com.oplus.util;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class OplusHoraeThermalHelper {
    private static final OplusHoraeThermalHelper INSTANCE = new OplusHoraeThermalHelper();

    public static OplusHoraeThermalHelper getInstance() {
        return INSTANCE;
    }

    /** 0 when the battery has reported no temperature. */
    public float getCurrentThermal() {
        Intent battery = ActivityThread.currentApplication()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
