// Stands in for the OS's android.telephony.OplusTelephonyManager: a device without virtual communication reports device type 0.
package android.telephony;

import android.content.Context;

public class OplusTelephonyManager {

    private OplusTelephonyManager(Context context) {
    }

    public static OplusTelephonyManager getInstance(Context context) {
        return new OplusTelephonyManager(context);
    }

    public int getVirtualcommDeviceType() {
        return 0;
    }
}
