/*
 * Controls id-keyed units: start, stop, reset, set flags or a timestamp, and dispatch ScanTarget
 * events; isReady and isRunning report state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ServiceController {
    void dispatchEvent(int id, ScanTarget payload, int type);

    boolean isReady();

    boolean isRunning();

    void reset(int id);

    void setActive(int id, boolean isActive);

    void setEnabled(int id, boolean isActive);

    void setTimestamp(int id, long timestamp, boolean isOnline);

    void setVisible(int id, boolean isActive);

    void start(int id);

    void stop(int id);
}
