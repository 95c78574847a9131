/*
 * Static setters that write a result callback and a throttle store into two fields of a
 * DeviceInfoWorker from outside it, replacing any earlier value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.burger.internal.scheduling.DeviceInfoWorker;

public final class DeviceInfoWorkerSetters {
    public static void setResultCallback(DeviceInfoWorker deviceInfoWorker, ResultCallback<AnalyticsEvent> reportDeviceInfoCallback) {
        deviceInfoWorker.i = reportDeviceInfoCallback;
    }

    public static void setReporter(DeviceInfoWorker deviceInfoWorker, ThrottleStore throttleStore) {
        deviceInfoWorker.h = throttleStore;
    }
}
