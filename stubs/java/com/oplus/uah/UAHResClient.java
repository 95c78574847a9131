// Stands in for the OS's com.oplus.uah.UAHResClient: a device without the resource-state service reports no state.
package com.oplus.uah;

public class UAHResClient {

    private UAHResClient() {
    }

    public static UAHResClient get(Class<?> caller) {
        return new UAHResClient();
    }

    /** The state of the resource, or null when it is unknown. */
    public String getResState(int resId) {
        return null;
    }
}
